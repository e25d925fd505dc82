/*
 * Converts a BorrowQueryDef of borrow search terms to and from Wicket PageParameters, so a borrow
 * search can travel in a page URL and be rebuilt on the next request. Each BorrowSearchTermType is
 * tied to one short parameter key by the constants below. toPageParameters and
 * assignKeyToSearchTermAndAddToPageParameters map types to keys, fromPageParameters maps keys back
 * to types, and containsFilter tells whether any such key is present. The three mappings must list
 * the same keys, because a key added to only one of them is written but never read, or read but
 * never written.
 */
package es.lorvaria.desar.request.web.navigation;

import es.aragon.utils.Strings;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.action.borrow.BorrowSearchTerm;
import es.lorvaria.desar.request.web.action.borrow.BorrowSearchTermType;

import org.apache.wicket.PageParameters;

public class BorrowQueryPageParameters {

   /**
    * Short keys keep the URL compact. Each key must be distinct, because one key maps to exactly
    * one search term type in both directions.
    */
   private static final String PARAM_FROM_BORROW_DATE = "fbd";
   private static final String PARAM_TO_BORROW_DATE = "tbd";
   private static final String PARAM_FROM_RETURN_DATE = "frd";
   private static final String PARAM_FROM_RETURN_LIMIT_DATE = "frld";
   private static final String PARAM_TO_RETURN_DATE = "trd";
   private static final String PARAM_TO_RETURN_LIMIT_DATE = "trld";
   private static final String PARAM_BORROW_STATES = "bs";
   private static final String PARAM_BORROW_DEPARTMENT = "bd";
   private static final String PARAM_BORROW_PETITIONER = "bp";
   private static final String PARAM_BORROW_PRIORITY = "bpr";
   private static final String PARAM_BORROW_RECORD_CENTER = "br";
   private static final String PARAM_BORROW_SEARCH_TEXT = "st";
   private static final String PARAM_BORROW_REQUEST_TYPE = "rty";
   private static final String PARAM_TO_REQUEST_DATE = "trqd";
   private static final String PARAM_FROM_REQUEST_DATE = "frqd";

   /**
    * Returns true as soon as any of the fifteen filter keys is present, whatever its value, so a
    * key such as "st" with an empty string still counts as a filter. Other page parameters are
    * ignored.
    */
   public static boolean containsFilter(PageParameters parameters) {

      return parameters.containsKey(PARAM_FROM_BORROW_DATE) ||
            parameters.containsKey(PARAM_TO_BORROW_DATE) ||
            parameters.containsKey(PARAM_TO_RETURN_DATE) ||
            parameters.containsKey(PARAM_FROM_RETURN_LIMIT_DATE) ||
            parameters.containsKey(PARAM_TO_RETURN_LIMIT_DATE) ||
            parameters.containsKey(PARAM_BORROW_STATES) ||
            parameters.containsKey(PARAM_BORROW_DEPARTMENT) ||
            parameters.containsKey(PARAM_BORROW_PETITIONER) ||
            parameters.containsKey(PARAM_BORROW_PRIORITY) ||
            parameters.containsKey(PARAM_BORROW_RECORD_CENTER) ||
            parameters.containsKey(PARAM_FROM_RETURN_DATE) ||
            parameters.containsKey(PARAM_BORROW_SEARCH_TEXT) ||
            parameters.containsKey(PARAM_BORROW_REQUEST_TYPE) ||
            parameters.containsKey(PARAM_TO_REQUEST_DATE) ||
            parameters.containsKey(PARAM_FROM_REQUEST_DATE);
   }

   /**
    * Builds a fresh PageParameters from the query's terms. A null query yields empty parameters
    * rather than an error.
    */
   public static PageParameters toPageParameters(BorrowQueryDef terms) {

      PageParameters params = new PageParameters();
      if (terms == null) {
         return params;
      }

      // Terms are written in the query's own list order. The helper returns the same instance it
      // was given, so reassigning params keeps working on one object.
      for (BorrowSearchTerm currentSearchTerm : terms.getBorrowSearchTerms()) {
         params = addSearchTermToPageParametersIfNotEmpty(currentSearchTerm, params);
      }

      return params;
   }

   /**
    * Rebuilds a query by checking each known key in a fixed order, not in URL order, and adding
    * one term per key found with its raw string value; values are not parsed or checked here.
    * Unlike toPageParameters there is no null check, so params must be non-null. Round trip
    * example: a query with SEARCH_TEXT "box" and STATE "" becomes only st=box, and reading that
    * back gives a query with the single SEARCH_TEXT term, so empty terms do not survive.
    */
   public static BorrowQueryDef fromPageParameters(PageParameters params) {

      BorrowQueryDef queryDefs = new BorrowQueryDef();

      if (params.containsKey(PARAM_FROM_BORROW_DATE)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.FROM_BORROW_DATE, params.getString(PARAM_FROM_BORROW_DATE));
      }
      if (params.containsKey(PARAM_TO_BORROW_DATE)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.TO_BORROW_DATE, params.getString(PARAM_TO_BORROW_DATE));
      }
      if (params.containsKey(PARAM_FROM_RETURN_DATE)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.FROM_RETURN_DATE, params.getString(PARAM_FROM_RETURN_DATE));
      }
      if (params.containsKey(PARAM_TO_RETURN_DATE)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.TO_RETURN_DATE, params.getString(PARAM_TO_RETURN_DATE));
      }
      if (params.containsKey(PARAM_FROM_RETURN_LIMIT_DATE)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.FROM_RETURN_DATE_LIMIT, params.getString(PARAM_FROM_RETURN_LIMIT_DATE));
      }
      if (params.containsKey(PARAM_TO_RETURN_LIMIT_DATE)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.TO_RETURN_DATE_LIMIT, params.getString(PARAM_TO_RETURN_LIMIT_DATE));
      }
      if (params.containsKey(PARAM_BORROW_DEPARTMENT)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.DEPARTMENT, params.getString(PARAM_BORROW_DEPARTMENT));
      }
      if (params.containsKey(PARAM_BORROW_PETITIONER)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.PETITIONER, params.getString(PARAM_BORROW_PETITIONER));
      }
      if (params.containsKey(PARAM_BORROW_STATES)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.STATE, params.getString(PARAM_BORROW_STATES));
      }
      if (params.containsKey(PARAM_BORROW_PRIORITY)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.PRIORITY, params.getString(PARAM_BORROW_PRIORITY));
      }
      if (params.containsKey(PARAM_BORROW_RECORD_CENTER)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.RECORD_CENTER, params.getString(PARAM_BORROW_RECORD_CENTER));
      }
      if (params.containsKey(PARAM_BORROW_SEARCH_TEXT)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.SEARCH_TEXT, params.getString(PARAM_BORROW_SEARCH_TEXT));
      }
      if (params.containsKey(PARAM_BORROW_REQUEST_TYPE)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.TYPE, params.getString(PARAM_BORROW_REQUEST_TYPE));
      }
      if (params.containsKey(PARAM_FROM_REQUEST_DATE)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.FROM_REQUEST_DATE, params.getString(PARAM_FROM_REQUEST_DATE));
      }
      if (params.containsKey(PARAM_TO_REQUEST_DATE)) {
         queryDefs.createSearchTermAndAddToList(
               BorrowSearchTermType.TO_REQUEST_DATE, params.getString(PARAM_TO_REQUEST_DATE));
      }

      return queryDefs;
   }

   /**
    * Skips any term whose value Strings.isEmpty reports as empty, so it never appears as a URL
    * parameter. Returns the same parameters object it received.
    */
   private static PageParameters addSearchTermToPageParametersIfNotEmpty(BorrowSearchTerm currentSearchTerm,
         PageParameters parameters) {

      if (!Strings.isEmpty(currentSearchTerm.getValue())) {
         assignKeyToSearchTermAndAddToPageParameters(currentSearchTerm, parameters);
      }

      return parameters;
   }

   /**
    * Picks the key by comparing the term's type against each BorrowSearchTermType in turn, then
    * calls add with the term's value. A type with no branch here is left out of the parameters
    * without any error.
    */
   private static void assignKeyToSearchTermAndAddToPageParameters(BorrowSearchTerm currentSearchTerm,
         PageParameters parameters) {

      if (currentSearchTerm.getKey().equals(BorrowSearchTermType.FROM_BORROW_DATE)) {
         parameters.add(PARAM_FROM_BORROW_DATE, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.TO_BORROW_DATE)) {
         parameters.add(PARAM_TO_BORROW_DATE, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.FROM_RETURN_DATE)) {
         parameters.add(PARAM_FROM_RETURN_DATE, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.TO_RETURN_DATE)) {
         parameters.add(PARAM_TO_RETURN_DATE, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.FROM_RETURN_DATE_LIMIT)) {
         parameters.add(PARAM_FROM_RETURN_LIMIT_DATE, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.TO_RETURN_DATE_LIMIT)) {
         parameters.add(PARAM_TO_RETURN_LIMIT_DATE, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.DEPARTMENT)) {
         parameters.add(PARAM_BORROW_DEPARTMENT, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.PETITIONER)) {
         parameters.add(PARAM_BORROW_PETITIONER, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.STATE)) {
         parameters.add(PARAM_BORROW_STATES, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.PRIORITY)) {
         parameters.add(PARAM_BORROW_PRIORITY, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.RECORD_CENTER)) {
         parameters.add(PARAM_BORROW_RECORD_CENTER, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.SEARCH_TEXT)) {
         parameters.add(PARAM_BORROW_SEARCH_TEXT, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.TYPE)) {
         parameters.add(PARAM_BORROW_REQUEST_TYPE, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.FROM_REQUEST_DATE)) {
         parameters.add(PARAM_FROM_REQUEST_DATE, currentSearchTerm.getValue());
      }
      else if (currentSearchTerm.getKey().equals(BorrowSearchTermType.TO_REQUEST_DATE)) {
         parameters.add(PARAM_TO_REQUEST_DATE, currentSearchTerm.getValue());
      }
   }
}
