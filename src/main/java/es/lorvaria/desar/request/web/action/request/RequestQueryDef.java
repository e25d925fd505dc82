/*
 * Builds and reads back a list of typed search terms for item-request searches, along with an
 * optional sort parameter and a page number. Callers chain the add...IfValueNotNull methods. Each
 * turns a typed value into a string and appends a RequestSearchTerm through
 * createSearchTermAndAddToList, and a null input leaves the list unchanged. The get...TermValue
 * methods reverse this: they find the first term of a given type by linear scan and parse its
 * string back, returning null when no usable term exists. Dates are stored as epoch-millisecond
 * strings, states as a comma-joined list and request types by name().
 */
package es.lorvaria.desar.request.web.action.request;

import es.aragon.utils.Dates;
import es.aragon.utils.Strings;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;

public class RequestQueryDef implements Serializable {
	
	private static final long serialVersionUID = 1L;
		
	/**
	 * Main search terms
	 */
	private List<RequestSearchTerm> requestSearchTerms;
	
	
	/**
	 * Sort parameter that this class only stores and returns; it is null unless given to a
	 * constructor or the setter.
	 */
	private SortParam requestSortTerm;
	
	/**
	 * Page number, 0 unless set; nothing here checks its range.
	 */
	private int page;
	
	//Empty default constructor initializes the default object variables 
	public RequestQueryDef(){
		// Starts with an empty mutable list so the add methods never meet null; the sort stays
		// null and the page 0.
		requestSearchTerms = new ArrayList<RequestSearchTerm>();
	}
	
	//Constructor that takes the main search terms and adds them to the object list of request search terms
	public RequestQueryDef(List<RequestSearchTerm> requestSearchTerms) {
		super();
		// Copies into a fresh list so later changes to the caller's list do not show here; a null
		// argument makes addAll throw NullPointerException.
		this.requestSearchTerms = new ArrayList<RequestSearchTerm>();
		this.requestSearchTerms.addAll(requestSearchTerms);	
	}
	
	//Constructor that takes the search terms along with a sort term and adds the
	//search terms to the object list of search terms 
	public RequestQueryDef(List<RequestSearchTerm> requestSearchTerms, SortParam requestSortTerm) {
		super();
		this.requestSearchTerms = new ArrayList<RequestSearchTerm>();
		this.requestSearchTerms.addAll(requestSearchTerms);
		this.requestSortTerm = requestSortTerm;
	}
	
	//Constructor that takes the search terms, a sort term and the page
	public RequestQueryDef(List<RequestSearchTerm> requestSearchTerms, SortParam requestSortTerm, int page) {
		super();
		this.requestSearchTerms = new ArrayList<RequestSearchTerm>();
		this.requestSearchTerms.addAll(requestSearchTerms);
		this.requestSortTerm = requestSortTerm;
		this.page = page;
	}
	
	public SortParam getRequestSortTerm() {
		return requestSortTerm;
	}

	public void setRequestSortTerm(SortParam requestSortTerm) {
		this.requestSortTerm = requestSortTerm;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}


	/**
	 * Get search terms
	 * @return search terms
	 */
	public List<RequestSearchTerm> getRequestSearchTerms() {
		// Returns the live list, not a copy, so changes made by the caller alter this query's
		// terms.
		return requestSearchTerms;
	}


	/**
	 * Adds the given search terms to the current ones
	 * @param requestSearchTerms search terms
	 */
	public void setRequestSearchTerms(List<RequestSearchTerm> requestSearchTerms) {
		// Appends rather than replaces, so earlier terms stay; because lookups return the first
		// match by type, an older term of the same type still wins over one added here.
		this.requestSearchTerms.addAll(requestSearchTerms);
	}
	
	public RequestQueryDef createSearchTermAndAddToList(RequestSearchTermType type, String value){
		// Adds without any duplicate check and returns this for chaining, e.g.
		// q.addDepartmentTermIfValueNotNull(d).addPetitionerTermIfValueNotNull(p).
		RequestSearchTerm newSearchTerm = new RequestSearchTerm(type, value);
		requestSearchTerms.add(newSearchTerm);
		return this;
	}


	public RequestQueryDef addFromDateTermIfValueNotNull(Date value) {
		if(value != null){
			// Stored as epoch milliseconds in decimal, e.g. a Date at 1000 ms becomes "1000",
			// which getFromDateTermValue parses back with Long.parseLong.
			String valueStr = Long.toString(value.getTime());
			return createSearchTermAndAddToList (RequestSearchTermType.FROM_DATE, valueStr);
		}
		return this;
	}

	public RequestQueryDef addFromResolutionDateTermIfValueNotNull(Date value) {
		if(value != null){
			String valueStr = Long.toString(value.getTime());
			return createSearchTermAndAddToList (RequestSearchTermType.FROM_RESOLUTION_DATE, valueStr);
		}
		return this;
	}

	public RequestQueryDef addToDateTermIfValueNotNull(Date value) {
		if(value != null){
			//If we set a To date, we consider end of the day 
			value = Dates.endOfDay(value);
			String valueStr = Long.toString(value.getTime());
			return createSearchTermAndAddToList (RequestSearchTermType.TO_DATE, valueStr);
		}
		return this;
	}

	public RequestQueryDef addToResolutionDateTermIfValueNotNull(Date value) {
		if(value != null){
			//If we set a To date, we consider end of the day 
			value = Dates.endOfDay(value);
			String valueStr = Long.toString(value.getTime());
			return createSearchTermAndAddToList (RequestSearchTermType.TO_RESOLUTION_DATE, valueStr);
		}
		return this;
	}
	
	public RequestQueryDef addStatesTermIfValueNotNull(List<ItemsRequestState> value) {
		if(value != null){
			
			// An empty list still adds a term, with a value of no characters.
			String valueStr = getStatesSeparatedByComma(value);
			
			return createSearchTermAndAddToList (RequestSearchTermType.REQUEST_STATES, valueStr);
		}
		return this;
	}

	public RequestQueryDef addDepartmentTermIfValueNotNull(String value) {
		if(value != null){
			return createSearchTermAndAddToList (RequestSearchTermType.DEPARTMENT, value);
		}
		return this;
	}

	public RequestQueryDef addPetitionerTermIfValueNotNull(String value) {
		if(value != null){
			return createSearchTermAndAddToList (RequestSearchTermType.PETITIONER, value);
		}
		return this;
	}

	public RequestQueryDef addPriorityTermIfValueNotNull(String value) {
		if(value != null){
			return createSearchTermAndAddToList (RequestSearchTermType.PRIORITY, value);
		}
		return this;
	}

	public RequestQueryDef addRequestTypeTermIfValueNotNull(ItemsRequestType value) {
		if(value != null){
			// Stores name(), which getRequestTypeTermValue reads back with valueOf.
			return createSearchTermAndAddToList (RequestSearchTermType.TYPE, value.name());
		}
		return this;
	}

	public RequestQueryDef addRecordCenterTermIfValueNotNull(String value) {
		if(value != null){
			return createSearchTermAndAddToList (RequestSearchTermType.RECORD_CENTER, value);
		}
		return this;
	}

	private String getStatesSeparatedByComma(List<ItemsRequestState> value) {
		StringBuffer statesBuffer = new StringBuffer();
		
		for (ItemsRequestState state : value) {
			// States are written with toString but read back in getStatesArrayFromCSV with
			// valueOf, so a round trip works only when toString yields text that valueOf accepts.
			statesBuffer.append(state.toString());
			statesBuffer.append(",");
		}
		String valueStr = new String();
		if(statesBuffer.length() > 0){
			// Drops the trailing comma: two states rendered as X and Y give the buffer "X,Y," and
			// the value "X,Y". With no states the value stays empty.
			valueStr = statesBuffer.substring(0, statesBuffer.length() - 1);
		}
		return valueStr;
	}

	/**
	 * Inserts a new search term to the search term list.
	 * @param newSearchTerm full {@code RequestSearchTerm} object
	 * @return this {@link RequestQueryDef}. This is useful when the caller
	 *         wants to chain several method calls.
	 */
	public RequestQueryDef addSearchTermIfNotExists(RequestSearchTerm newSearchTerm) {
		// Whether a term counts as already present is decided by RequestSearchTerm's equals.
		if(!requestSearchTerms.contains(newSearchTerm)){
			requestSearchTerms.add(newSearchTerm);
		}	
		return this;
	}
	
	public RequestSearchTerm searchRequestSearchTermByTermType(RequestSearchTermType termType) {
		Iterator<RequestSearchTerm> it = requestSearchTerms.iterator();
		RequestSearchTerm currentTerm = null;
		while(it.hasNext()){
			currentTerm = it.next();
			// Returns the first match only, so with several terms of one type the getters never
			// see the later ones; null when none match.
			if(currentTerm.getKey().equals(termType))return currentTerm;
		}
		return null;
	}

	/*
	 * 
	 * Getters for the term values. We obtain the from/to date values and the state list. 
	 * 
	 */
	public Date getFromDateTermValue() {
		RequestSearchTerm fromDateTerm = searchRequestSearchTermByTermType(RequestSearchTermType.FROM_DATE);
		// Null when the term is absent or its value is empty; a value that is not a decimal long
		// makes Long.parseLong throw NumberFormatException.
		if(fromDateTerm != null && !Strings.isEmpty(fromDateTerm.getValue())){
			return new Date(Long.parseLong(fromDateTerm.getValue()));
		}
		return null;
	}

	public Date getFromResolutionDateTermValue() {
		RequestSearchTerm fromDateTerm = searchRequestSearchTermByTermType(RequestSearchTermType.FROM_RESOLUTION_DATE);
		if(fromDateTerm != null && !Strings.isEmpty(fromDateTerm.getValue())){
			return new Date(Long.parseLong(fromDateTerm.getValue()));
		}
		return null;
	}

	public Date getToDateTermValue() {
		// Yields the end-of-day instant stored by addToDateTermIfValueNotNull, not the date
		// originally passed in.
		RequestSearchTerm toDateTerm = searchRequestSearchTermByTermType(RequestSearchTermType.TO_DATE);
		if(toDateTerm != null && !Strings.isEmpty(toDateTerm.getValue())){
			return new Date(Long.parseLong(toDateTerm.getValue()));
		}
		return null;
	}

	public Date getToResolutionDateTermValue() {
		RequestSearchTerm toDateTerm = searchRequestSearchTermByTermType(RequestSearchTermType.TO_RESOLUTION_DATE);
		if(toDateTerm != null && !Strings.isEmpty(toDateTerm.getValue())){
			return new Date(Long.parseLong(toDateTerm.getValue()));
		}
		return null;
	}

	public List<ItemsRequestState> getStatesTermValue() {
		RequestSearchTerm states = searchRequestSearchTermByTermType(RequestSearchTermType.REQUEST_STATES);
		// Null when the term is missing; otherwise the stored text is split back into a new list
		// of states.
		if(states != null && !Strings.isEmpty(states.getValue())){
			return getStatesArrayFromCSV(states);
		}
		return null;
	}

	public String getDepartmentTermValue() {
		RequestSearchTerm department = searchRequestSearchTermByTermType(RequestSearchTermType.DEPARTMENT);
		if(department != null && !Strings.isEmpty(department.getValue())){
			return department.getValue();
		}
		return null;
	}

	public String getPetitionerTermValue() {
		RequestSearchTerm petitioner = searchRequestSearchTermByTermType(RequestSearchTermType.PETITIONER);
		if(petitioner != null && !Strings.isEmpty(petitioner.getValue())){
			return petitioner.getValue();
		}
		return null;
	}

	public String getPriorityTermValue() {
		RequestSearchTerm priority = searchRequestSearchTermByTermType(RequestSearchTermType.PRIORITY);
		if(priority != null && !Strings.isEmpty(priority.getValue())){
			return priority.getValue();
		}
		return null;
	}

	public ItemsRequestType getRequestTypeTermValue() {
		RequestSearchTerm types = searchRequestSearchTermByTermType(RequestSearchTermType.TYPE);
		if(types != null && !Strings.isEmpty(types.getValue())){
			// Any exception thrown by valueOf for unknown text reaches the caller.
			return ItemsRequestType.valueOf(types.getValue());
		}
		return null;
	}

	private List<ItemsRequestState> getStatesArrayFromCSV(RequestSearchTerm states) {
		// split drops trailing empty strings, so a trailing comma adds no extra piece; each piece
		// goes to valueOf as is, with no trimming of spaces.
		String[] statesStrArray = states.getValue().split(",");
		List<ItemsRequestState> statesList = new ArrayList<ItemsRequestState>();
		for (int i = 0; i < statesStrArray.length; i++) {
			ItemsRequestState tmpState = ItemsRequestState.valueOf(statesStrArray[i]);
			if (tmpState != null) {
				statesList.add(tmpState);
			}
		}
		return statesList;
	}
}
