/*
 * Converts a submission search in both directions between a SubmissionQueryDef (filter terms, sort
 * and page) and short URL page parameters, so that a search can be bookmarked and restored.
 */
package es.lorvaria.desar.submission.web;

import es.aragon.utils.Strings;
import es.aragon.web.wicket.pageparameters.IPageParametersConverter;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;
import es.lorvaria.desar.submission.web.action.request.SubmissionSearchTerm;
import es.lorvaria.desar.submission.web.action.request.SubmissionSearchTermType;

import org.apache.wicket.PageParameters;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;

public class SubmissionQueryPageParameters implements IPageParametersConverter<SubmissionQueryDef> {

    // Filtros
    private static final String PARAM_ACCESSION_NUMBER = "anb";
    private static final String PARAM_SECTION = "s";
    private static final String PARAM_SENDER = "sen";
    private static final String PARAM_FROM_DATE = "fd";
    private static final String PARAM_TO_DATE = "td";
    private static final String PARAM_STATES = "sts";
    // Ordenación
    private static final String PARAM_ORDER_BY = "sob";
    /**
     * Sort direction, written as "true" or "false". The page parameter follows.
     */
    private static final String PARAM_ASC = "sa";    // Página
    private static final String PARAM_PAGE = "sp";

    /**
     * Checks only the six filter keys, so a URL carrying just sort or page parameters counts as
     * having no filter.
     */
    public static boolean containsFilter(PageParameters pageParameters) {
        return (
                pageParameters.containsKey(PARAM_ACCESSION_NUMBER)
                        || pageParameters.containsKey(PARAM_SECTION)
                        || pageParameters.containsKey(PARAM_SENDER)
                        || pageParameters.containsKey(PARAM_FROM_DATE)
                        || pageParameters.containsKey(PARAM_TO_DATE)
                        || pageParameters.containsKey(PARAM_STATES)
        );
    }

    /**
     * A null query gives empty parameters. Terms with empty values are dropped, and the page is
     * always written. For example, a SENDER term "X", sort on "date" descending and page 2 produce
     * sen=X, sob=date, sa=false and sp=2.
     */
    @Override
    public PageParameters toPageParameters(SubmissionQueryDef queryDef) {
        PageParameters params = new PageParameters();
        if (queryDef != null) {
            // Rellena parámetros de consulta
            for (SubmissionSearchTerm searchTerm : queryDef.getSubmissionSearchTerms()) {
                String value = searchTerm.getValue();
                if (!Strings.isEmpty(value)) {
                    // Term types without a case here add nothing to the URL.
                    switch (searchTerm.getKey()){
                        case ACCESSIONNUMBER: params.add(PARAM_ACCESSION_NUMBER, value); break;
                        case SECTION: params.add(PARAM_SECTION, value); break;
                        case SENDER: params.add(PARAM_SENDER, value); break;
                        case TO_DATE: params.add(PARAM_TO_DATE, value); break;
                        case FROM_DATE: params.add(PARAM_FROM_DATE, value); break;
                        case STATES: params.add(PARAM_STATES, value); break;
                    }
                }
            }
            // Criterio de ordenación
            SortParam sortTerms = queryDef.getSubmissionSortTerm();
            // Without a sort term, neither sob nor sa is written, so reading the parameters back
            // leaves the sort unset.
            if (sortTerms != null) {
                params.add(PARAM_ORDER_BY, sortTerms.getProperty());
                params.add(PARAM_ASC, Boolean.toString(sortTerms.isAscending()));
            }
            params.add(PARAM_PAGE, Integer.toString(queryDef.getPage()));
        }

        return params;
    }


    /**
     * Terms are rebuilt in a fixed order (accession number, section, sender, to date, from date,
     * states), whatever order they were written in. A parameter that appears more than once is
     * read through getString only.
     */
    @Override
    public SubmissionQueryDef fromPageParameters(PageParameters params) {
        SubmissionQueryDef queryDefs = new SubmissionQueryDef();
        // Carga parámetros
        if (params.containsKey(PARAM_ACCESSION_NUMBER)) {
            queryDefs.createSearchTermAndAddToList(SubmissionSearchTermType.ACCESSIONNUMBER, params.getString(PARAM_ACCESSION_NUMBER));
        }
        if (params.containsKey(PARAM_SECTION)) {
            queryDefs.createSearchTermAndAddToList(SubmissionSearchTermType.SECTION, params.getString(PARAM_SECTION));
        }
        if (params.containsKey(PARAM_SENDER)) {
            queryDefs.createSearchTermAndAddToList(SubmissionSearchTermType.SENDER, params.getString(PARAM_SENDER));
        }
        if (params.containsKey(PARAM_TO_DATE)) {
            queryDefs.createSearchTermAndAddToList(SubmissionSearchTermType.TO_DATE, params.getString(PARAM_TO_DATE));
        }
        if (params.containsKey(PARAM_FROM_DATE)) {
            queryDefs.createSearchTermAndAddToList(SubmissionSearchTermType.FROM_DATE, params.getString(PARAM_FROM_DATE));
        }
        if (params.containsKey(PARAM_STATES)) {
            queryDefs.createSearchTermAndAddToList(SubmissionSearchTermType.STATES, params.getString(PARAM_STATES));
        }
        // Carga orden
        if (params.containsKey(PARAM_ORDER_BY)) {
            String orderBy = params.getString(PARAM_ORDER_BY);
            // A missing sa defaults to ascending, so sob=date alone restores an ascending sort on
            // "date".
            boolean asc = params.getAsBoolean(PARAM_ASC, true);
            queryDefs.setSubmissionSortTerm(new SortParam(orderBy, asc));
        }
        // Carga número de página actual
        if (params.containsKey(PARAM_PAGE)) {
            // 0 is the fallback page when the value cannot be read as an integer. When sp is
            // absent, the page keeps whatever default SubmissionQueryDef gives it.
            queryDefs.setPage(params.getAsInteger(PARAM_PAGE, 0));
        }
        return queryDefs;
    }
}
