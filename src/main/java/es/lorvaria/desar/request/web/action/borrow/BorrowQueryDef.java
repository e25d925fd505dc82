package es.lorvaria.desar.request.web.action.borrow;

import es.aragon.utils.Dates;
import es.aragon.utils.Strings;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This object represent a BorrowQuery definition: the list of search terms used
 * to find the corresponding ItemBorrow
 */
public class BorrowQueryDef implements Serializable {

    /**
     * The serial version
     */
    private static final long serialVersionUID = -100666067873654375L;

    /**
     * The list with BorrowSearchTerm for generate the query
     */
    private final List<BorrowSearchTerm> borrowSearchTerms = new ArrayList<BorrowSearchTerm>();

    /**
     * Constructor
     */
    public BorrowQueryDef() {
        super();
    }

    /**
     * Constructor
     * @param borrowQueryDef - BorrowQuery for clone
     */
    public BorrowQueryDef(BorrowQueryDef borrowQueryDef) {
        // Copies the other query's term list into this object's own list. The BorrowSearchTerm
        // objects themselves are shared between both queries, not duplicated.
        this(borrowQueryDef.getBorrowSearchTerms());
    }

    /**
     * Constructor
     * @param borrowSearchTerm - All terms to search
     */
    public BorrowQueryDef(List<BorrowSearchTerm> borrowSearchTerm) {
        super();
        // Copies the references, so adding to or removing from the caller's list later does not
        // change this query. A null list throws NullPointerException.
        borrowSearchTerms.addAll(borrowSearchTerm);
    }

    /**
     * @return Returns the borrowSearchTerms.
     */
    public List<BorrowSearchTerm> getBorrowSearchTerms() {
        // Returns the live internal list, so changes made by the caller alter this query directly.
        return borrowSearchTerms;
    }

    /**
     * Method for add a new term in the BorrowQuery
     * @param type - The type of term
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef createSearchTermAndAddToList(BorrowSearchTermType type, String value) {
        // No duplicate check is done here. If a second term of a type already present is added,
        // the getters below still read the first one, because searchBorrowSearchTermByTermType
        // returns the first match.
        BorrowSearchTerm newSearchTerm = new BorrowSearchTerm(type, value);
        borrowSearchTerms.add(newSearchTerm);
        return this;
    }

    /**
     * Method for add a new from borrow date term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addFromBorrowDateTermIfValueNotNull(Date value) {
        if (value != null) {
            // Dates are stored as epoch milliseconds in decimal text, so the getters can rebuild
            // them with Long.parseLong. For example, new Date(1000) is stored as "1000". "From"
            // bounds keep the time of day they were given; only the "to" bounds are moved.
            String valueStr = Long.toString(value.getTime());
            return createSearchTermAndAddToList(BorrowSearchTermType.FROM_BORROW_DATE, valueStr);
        }
        return this;
    }

    /**
     * Method for add a new to borrow date term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addToBorrowDateTermIfValueNotNull(Date value) {
        if (value != null) {
        	value = Dates.endOfDay(value); // we need set the last hour of the day for
            // reach all records created this day
            String valueStr = Long.toString(value.getTime());
            return createSearchTermAndAddToList(BorrowSearchTermType.TO_BORROW_DATE, valueStr);
        }
        return this;
    }

    /**
     * Method for add a new from return limit date term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addFromReturnDateLimitTermIfValueNotNull(Date value) {
        if (value != null) {
            String valueStr = Long.toString(value.getTime());
            return createSearchTermAndAddToList(BorrowSearchTermType.FROM_RETURN_DATE_LIMIT, valueStr);
        }
        return this;
    }

    /**
     * Method for add a new to return limit date term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addToReturnDateLimitTermIfValueNotNull(Date value) {
        if (value != null) {
        	value = Dates.endOfDay(value); // we need set the last hour of the day for
            // reach all records created this day
            String valueStr = Long.toString(value.getTime());
            return createSearchTermAndAddToList(BorrowSearchTermType.TO_RETURN_DATE_LIMIT, valueStr);
        }
        return this;
    }

    /**
     * Method for add a new from return date term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addFromReturnDateTermIfValueNotNull(Date value) {
        if (value != null) {
            String valueStr = Long.toString(value.getTime());
            return createSearchTermAndAddToList(BorrowSearchTermType.FROM_RETURN_DATE, valueStr);
        }
        return this;
    }

    /**
     * Method for add a new to return date term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addToReturnDateTermIfValueNotNull(Date value) {
        if (value != null) {
        	value = Dates.endOfDay(value); // we need set the last hour of the day for
            // reach all records created this day
            String valueStr = Long.toString(value.getTime());
            return createSearchTermAndAddToList(BorrowSearchTermType.TO_RETURN_DATE, valueStr);
        }
        return this;
    }

    /**
     * Method for add a new from request date term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addFromRequestDateTermIfValueNotNull(Date value) {
        if (value != null) {
            String valueStr = Long.toString(value.getTime());
            return createSearchTermAndAddToList(BorrowSearchTermType.FROM_REQUEST_DATE, valueStr);
        }
        return this;
    }

    /**
     * Method for add a new to request date term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addToRequestDateTermIfValueNotNull(Date value) {
        if (value != null) {
        	value = Dates.endOfDay(value); // we need set the last hour of the day for
            // reach all records created this day
            String valueStr = Long.toString(value.getTime());
            return createSearchTermAndAddToList(BorrowSearchTermType.TO_REQUEST_DATE, valueStr);
        }
        return this;
    }

    /**
     * Method for add a new search by text term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addSearchTextTermIfValueNotNull(String value) {
        // Only null is skipped. An empty string is still stored as a term, but the getters treat
        // an empty value as unset and return null.
        if (value != null) {
            return createSearchTermAndAddToList(BorrowSearchTermType.SEARCH_TEXT, value);
        }
        return this;
    }

    /**
     * Method for add a new department term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addDepartmentTermIfValueNotNull(String value) {
        if (value != null) {
            return createSearchTermAndAddToList(BorrowSearchTermType.DEPARTMENT, value);
        }
        return this;
    }

    /**
     * Method for add a new petitioner term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addPetitionerTermIfValueNotNull(String value) {
        if (value != null) {
            return createSearchTermAndAddToList(BorrowSearchTermType.PETITIONER, value);
        }
        return this;
    }

    /**
     * Method for add a new priority term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addPriorityTermIfValueNotNull(String value) {
        if (value != null) {
            return createSearchTermAndAddToList(BorrowSearchTermType.PRIORITY, value);
        }
        return this;
    }

    /**
     * Method for add a new record center term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addRecordCenterTermIfValueNotNull(String value) {
        if (value != null) {
            return createSearchTermAndAddToList(BorrowSearchTermType.RECORD_CENTER, value);
        }
        return this;
    }

    /**
     * Method for add a new state term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addStatesTermIfValueNotNull(List<ItemBorrowState> value) {
        if (value != null) {
            // An empty list is stored as an empty string, which getStatesTermValue reports as null
            // rather than as an empty list.
            String valueStr = getStatesSeparatedByComma(value);
            return createSearchTermAndAddToList(BorrowSearchTermType.STATE, valueStr);
        }
        return this;
    }

    /**
     * Method for add a new request type term when the value is not null
     * @param value - The value for add
     * @return This object
     */
    public BorrowQueryDef addRequestTypeTermIfValueNotNull(ItemsRequestType value) {
        if (value != null) {
            // Stored by enum name so that getItemRequestTypeValue can restore it with valueOf.
            return createSearchTermAndAddToList(BorrowSearchTermType.TYPE, value.name());
        }
        return this;
    }

    /**
     * Returns String with separation by comma value of all passed states
     * @param value - The states to join
     * @return The comma separated states
     */
    private String getStatesSeparatedByComma(List<ItemBorrowState> value) {

        // Each state is appended with a trailing comma, and the last comma is trimmed afterwards.
        // Two states A and B become "A,B". Reading the value back with valueOf only works while
        // toString returns the constant name.
        StringBuffer statesBuffer = new StringBuffer();

        for (ItemBorrowState state : value) {
            statesBuffer.append(state.toString());
            statesBuffer.append(",");
        }

        // delete last comma
        String valueStr = new String();
        // With no states the buffer is empty, so there is no comma to strip and the result stays
        // "".
        if (statesBuffer.length() > 0) {
            valueStr = statesBuffer.substring(0, statesBuffer.length() - 1);
        }
        return valueStr;
    }

    /**
     * Method for add a new ItemBorrowSearch term (if not exists previously)
     * @param newSearchTerm - The new term for add
     * @return This object
     */
    public BorrowQueryDef addSearchTermIfNotExists(BorrowSearchTerm newSearchTerm) {
        // Duplicates are judged by BorrowSearchTerm.equals, not by term type alone.
        if (!borrowSearchTerms.contains(newSearchTerm)) {
            borrowSearchTerms.add(newSearchTerm);
        }
        return this;
    }

    /**
     * Method for get a search term by a given term type
     * @param termType - The type of term
     * @return The obtained term
     */
    public BorrowSearchTerm searchBorrowSearchTermByTermType(BorrowSearchTermType termType) {
        // Linear scan that returns the first term of the given type, or null if there is none.
        for (BorrowSearchTerm currentTerm : borrowSearchTerms) {
            if (currentTerm.getKey().equals(termType)) {
                return currentTerm;
            }
        }
        return null;
    }

    /**
     * Method that returns the from borrow date term value, or null if not set
     */
    public Date getFromBorrowDateTermValue() {
        BorrowSearchTerm fromDateTerm = searchBorrowSearchTermByTermType(BorrowSearchTermType.FROM_BORROW_DATE);
        if (fromDateTerm != null && !Strings.isEmpty(fromDateTerm.getValue())) {
            // Long.parseLong throws NumberFormatException if the stored value is not a plain
            // number. That can happen with a term added through createSearchTermAndAddToList or
            // addSearchTermIfNotExists instead of the typed date adders.
            return new Date(Long.parseLong(fromDateTerm.getValue()));
        } else {
            return null;
        }
    }

    /**
     * Method that returns the to borrow date term value, or null if not set
     */
    public Date getToBorrowDateTermValue() {
        BorrowSearchTerm toDateTerm = searchBorrowSearchTermByTermType(BorrowSearchTermType.TO_BORROW_DATE);
        if (toDateTerm != null && !Strings.isEmpty(toDateTerm.getValue())) {
            // The stored value is already moved to end of day, so this Date carries that time, not
            // the one the caller first passed in.
            return new Date(Long.parseLong(toDateTerm.getValue()));
        } else {
            return null;
        }
    }

    /**
     * Method that returns the from return limit date term value, or null if not set
     */
    public Date getFromReturnDateLimitTermValue() {
        BorrowSearchTerm fromDateTerm = searchBorrowSearchTermByTermType(BorrowSearchTermType.FROM_RETURN_DATE_LIMIT);
        if (fromDateTerm != null && !Strings.isEmpty(fromDateTerm.getValue())) {
            return new Date(Long.parseLong(fromDateTerm.getValue()));
        } else {
            return null;
        }
    }

    /**
     * Method that returns the to return limit date term value, or null if not set
     */
    public Date getToReturnDateLimitTermValue() {
        BorrowSearchTerm toDateTerm = searchBorrowSearchTermByTermType(BorrowSearchTermType.TO_RETURN_DATE_LIMIT);
        if (toDateTerm != null && !Strings.isEmpty(toDateTerm.getValue())) {
            return new Date(Long.parseLong(toDateTerm.getValue()));
        } else {
            return null;
        }
    }

    /**
     * Method that returns the from return date term value, or null if not set
     */
    public Date getFromReturnDateTermValue() {
        BorrowSearchTerm fromDateTerm = searchBorrowSearchTermByTermType(BorrowSearchTermType.FROM_RETURN_DATE);
        if (fromDateTerm != null && !Strings.isEmpty(fromDateTerm.getValue())) {
            return new Date(Long.parseLong(fromDateTerm.getValue()));
        } else {
            return null;
        }
    }

    /**
     * Method that returns the to return date term value, or null if not set
     */
    public Date getToReturnDateTermValue() {
        BorrowSearchTerm toDateTerm = searchBorrowSearchTermByTermType(BorrowSearchTermType.TO_RETURN_DATE);
        if (toDateTerm != null && !Strings.isEmpty(toDateTerm.getValue())) {
            return new Date(Long.parseLong(toDateTerm.getValue()));
        } else {
            return null;
        }
    }

    /**
     * Method that returns the from request date term value, or null if not set
     */
    public Date getFromRequestDateTermValue() {
        BorrowSearchTerm fromDateTerm = searchBorrowSearchTermByTermType(BorrowSearchTermType.FROM_REQUEST_DATE);
        if (fromDateTerm != null && !Strings.isEmpty(fromDateTerm.getValue())) {
            return new Date(Long.parseLong(fromDateTerm.getValue()));
        } else {
            return null;
        }
    }

    /**
     * Method that returns the to request date term value, or null if not set
     */
    public Date getToRequestDateTermValue() {
        BorrowSearchTerm toDateTerm = searchBorrowSearchTermByTermType(BorrowSearchTermType.TO_REQUEST_DATE);
        if (toDateTerm != null && !Strings.isEmpty(toDateTerm.getValue())) {
            return new Date(Long.parseLong(toDateTerm.getValue()));
        } else {
            return null;
        }
    }

    /**
     * Method that returns the states list by the values of the
     * BorrowSearchTermType.STATE term
     * @return A list
     */
    public List<ItemBorrowState> getStatesTermValue() {
        BorrowSearchTerm states = searchBorrowSearchTermByTermType(BorrowSearchTermType.STATE);
        if (states != null && !Strings.isEmpty(states.getValue())) {
            // Reached only for a non-empty value, so split always yields at least one element.
            return getStatesArrayFromCSV(states);
        } else {
            return null;
        }
    }

    /**
     * Method that returns the search text term value, or null if not set
     */
    public String getSearchTermValue() {
        BorrowSearchTerm searchText = searchBorrowSearchTermByTermType(BorrowSearchTermType.SEARCH_TEXT);
        if (searchText != null && !Strings.isEmpty(searchText.getValue())) {
            return searchText.getValue();
        } else {
            return null;
        }
    }

    /**
     * Method that returns the department term value, or null if not set
     */
    public String getDepartmentTermValue() {
        BorrowSearchTerm department = searchBorrowSearchTermByTermType(BorrowSearchTermType.DEPARTMENT);
        if (department != null && !Strings.isEmpty(department.getValue())) {
            return department.getValue();
        } else {
            return null;
        }
    }

    /**
     * Method that returns the petitioner term value, or null if not set
     */
    public String getPetitionerTermValue() {
        BorrowSearchTerm petitioner = searchBorrowSearchTermByTermType(BorrowSearchTermType.PETITIONER);
        if (petitioner != null && !Strings.isEmpty(petitioner.getValue())) {
            return petitioner.getValue();
        } else {
            return null;
        }
    }

    /**
     * Method that returns the priority term value, or null if not set
     */
    public String getPriorityTermValue() {
        BorrowSearchTerm priority = searchBorrowSearchTermByTermType(BorrowSearchTermType.PRIORITY);
        if (priority != null && !Strings.isEmpty(priority.getValue())) {
            return priority.getValue();
        } else {
            return null;
        }
    }

    /**
     * Method that returns the record center term value, or null if not set
     */
    public String getRecordCenterTermValue() {
        BorrowSearchTerm recordCenter = searchBorrowSearchTermByTermType(BorrowSearchTermType.RECORD_CENTER);
        if (recordCenter != null && !Strings.isEmpty(recordCenter.getValue())) {
            return recordCenter.getValue();
        } else {
            return null;
        }
    }

    /**
     * Method that returns the request type term value, or null if not set
     */
    public ItemsRequestType getItemRequestTypeValue() {
        BorrowSearchTerm types = searchBorrowSearchTermByTermType(BorrowSearchTermType.TYPE);
        if (types != null && !Strings.isEmpty(types.getValue())) {
            // valueOf throws IllegalArgumentException if the stored text is not an exact
            // ItemsRequestType constant name.
            return ItemsRequestType.valueOf(types.getValue());
        } else {
            return null;
        }
    }

    /**
     * Method that returns the states list by the values of a given
     * BorrowSearchTerm term
     * @param states - the term with value of states
     * @return A list
     */
    private List<ItemBorrowState> getStatesArrayFromCSV(BorrowSearchTerm states) {
        // Splits on a bare comma with no trimming. "A, B" yields " B", which valueOf rejects.
        String[] statesStrArray = states.getValue().split(",");

        List<ItemBorrowState> statesList = new ArrayList<ItemBorrowState>();
        for (int i = 0; i < statesStrArray.length; i++) {
            // valueOf throws IllegalArgumentException for any name that is not an exact constant,
            // so one bad entry makes the whole call fail.
            ItemBorrowState tmpState = ItemBorrowState.valueOf(statesStrArray[i]);
            if (tmpState != null) {
                statesList.add(tmpState);
            }
        }
        return statesList;
    }

    /**
     * Method for create the String representation of this object
     */
    @Override
    public String toString() {
        // Relies on the list's toString, which prints each term in insertion order.
        return "BorrowQueryDef " + borrowSearchTerms;
    }

}
