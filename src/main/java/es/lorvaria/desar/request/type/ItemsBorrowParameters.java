/*
 * Holds the optional filters for a search over borrowed items: start and end bounds for borrow,
 * return, return-limit and request dates, a set of accepted ItemBorrowState values, several text
 * fields and an ItemsRequestType. It is a mutable bean with plain void setters, filled directly or
 * by ItemsBorrowParametersBuilder.build(), and any field may stay null. equals, hashCode and
 * toString cover all sixteen fields. So two filter objects holding the same values compare equal
 * and hash alike.
 */
package es.lorvaria.desar.request.type;

import java.util.Arrays;
import java.util.Date;

public class ItemsBorrowParameters {

    /**
     * Init and End form a pair for each date filter. Nothing here checks that Init comes before
     * End.
     */
    private Date borrowDateInit;
    private Date borrowDateEnd;
    private Date returnDateInit;
    private Date returnDateEnd;
    private Date returnDateLimitInit;
    private Date returnDateLimitEnd;
    /**
     * Each setter keeps the caller's Date reference. Changing that Date later also changes this
     * object's equals and hashCode result.
     */
    private Date requestDateFrom;

    public Date getRequestDateFrom() {
        return requestDateFrom;
    }

    public void setRequestDateFrom(Date requestDateFrom) {
        this.requestDateFrom = requestDateFrom;
    }

    public Date getRequestDateTo() {
        return requestDateTo;
    }

    public void setRequestDateTo(Date requestDateTo) {
        this.requestDateTo = requestDateTo;
    }

    /**
     * requestDateTo is declared apart from the other fields but is handled like them in equals,
     * hashCode and toString. ItemsBorrowParametersBuilder has no method for requestDateFrom or
     * requestDateTo, so they can only be set on the object after it is built.
     */
    private Date requestDateTo;
    /**
     * Keeps the array as passed. Equality therefore depends on element order, and a null array
     * differs from an empty one.
     */
    private ItemBorrowState[] states;
    private String department;
    private String login;
    private String name;
    private String priority;
    private String recordCenter;
    /**
     * Read and written through getSearchText and setSearchText, and printed under the label text
     * by toString.
     */
    private String serchText;
    private ItemsRequestType requestType;

    public Date getBorrowDateInit() {
        return borrowDateInit;
    }

    public void setBorrowDateInit(Date borrowDateInit) {
        this.borrowDateInit = borrowDateInit;
    }

    public Date getBorrowDateEnd() {
        return borrowDateEnd;
    }

    public void setBorrowDateEnd(Date borrowDateEnd) {
        this.borrowDateEnd = borrowDateEnd;
    }

    public Date getReturnDateInit() {
        return returnDateInit;
    }

    public void setReturnDateInit(Date returnDateInit) {
        this.returnDateInit = returnDateInit;
    }

    public Date getReturnDateEnd() {
        return returnDateEnd;
    }

    public void setReturnDateEnd(Date returnDateEnd) {
        this.returnDateEnd = returnDateEnd;
    }

    public Date getReturnDateLimitInit() {
        return returnDateLimitInit;
    }

    public void setReturnDateLimitInit(Date returnDateLimitInit) {
        this.returnDateLimitInit = returnDateLimitInit;
    }

    public Date getReturnDateLimitEnd() {
        return returnDateLimitEnd;
    }

    public void setReturnDateLimitEnd(Date returnDateLimitEnd) {
        this.returnDateLimitEnd = returnDateLimitEnd;
    }

    /**
     * Returns the stored array itself. A caller that writes into it changes this object's filters
     * and hash.
     */
    public ItemBorrowState[] getStates() {
        return states;
    }

    public void setStates(ItemBorrowState[] states) {
        this.states = states;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }


    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getRecordCenter() {
        return recordCenter;
    }

    public void setRecordCenter(String recordCenter) {
        this.recordCenter = recordCenter;
    }

    public String getSearchText() {
        return serchText;
    }

    public void setSearchText(String searchText) {
        this.serchText = searchText;
    }


    public ItemsRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(ItemsRequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Compares the fields one by one in declaration order and returns false at the first mismatch.
     * Two null values count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemsBorrowParameters)) return false;

        ItemsBorrowParameters that = (ItemsBorrowParameters) o;

        if (borrowDateInit != null ? !borrowDateInit.equals(that.borrowDateInit) : that.borrowDateInit != null)
            return false;
        if (borrowDateEnd != null ? !borrowDateEnd.equals(that.borrowDateEnd) : that.borrowDateEnd != null)
            return false;
        if (returnDateInit != null ? !returnDateInit.equals(that.returnDateInit) : that.returnDateInit != null)
            return false;
        if (returnDateEnd != null ? !returnDateEnd.equals(that.returnDateEnd) : that.returnDateEnd != null)
            return false;
        if (returnDateLimitInit != null ? !returnDateLimitInit.equals(that.returnDateLimitInit) : that.returnDateLimitInit != null)
            return false;
        if (returnDateLimitEnd != null ? !returnDateLimitEnd.equals(that.returnDateLimitEnd) : that.returnDateLimitEnd != null)
            return false;
        if (requestDateFrom != null ? !requestDateFrom.equals(that.requestDateFrom) : that.requestDateFrom != null)
            return false;
        if (requestDateTo != null ? !requestDateTo.equals(that.requestDateTo) : that.requestDateTo != null)
            return false;
        // Arrays.equals compares elements in order, so {BORROWED, RETURNED} differs from
        // {RETURNED, BORROWED}. A null array never equals an empty one.
        if (!Arrays.equals(states, that.states)) return false;
        if (department != null ? !department.equals(that.department) : that.department != null) return false;
        if (login != null ? !login.equals(that.login) : that.login != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (priority != null ? !priority.equals(that.priority) : that.priority != null) return false;
        if (recordCenter != null ? !recordCenter.equals(that.recordCenter) : that.recordCenter != null) return false;
        if (serchText != null ? !serchText.equals(that.serchText) : that.serchText != null) return false;
        // Enum constants are singletons, so reference comparison is enough and also covers null on
        // either side.
        return requestType == that.requestType;

    }

    /**
     * Folds each field into a running value as result = 31 * result + h, using the same fields as
     * equals; a null field gives h = 0. Equal objects therefore always get equal hashes, and int
     * overflow simply wraps around.
     */
    @Override
    public int hashCode() {
        int result = borrowDateInit != null ? borrowDateInit.hashCode() : 0;
        result = 31 * result + (borrowDateEnd != null ? borrowDateEnd.hashCode() : 0);
        result = 31 * result + (returnDateInit != null ? returnDateInit.hashCode() : 0);
        result = 31 * result + (returnDateEnd != null ? returnDateEnd.hashCode() : 0);
        result = 31 * result + (returnDateLimitInit != null ? returnDateLimitInit.hashCode() : 0);
        result = 31 * result + (returnDateLimitEnd != null ? returnDateLimitEnd.hashCode() : 0);
        result = 31 * result + (requestDateFrom != null ? requestDateFrom.hashCode() : 0);
        result = 31 * result + (requestDateTo != null ? requestDateTo.hashCode() : 0);
        // Arrays.hashCode returns 0 for a null array and 1 for an empty one, in line with equals,
        // which also tells the two apart.
        result = 31 * result + Arrays.hashCode(states);
        result = 31 * result + (department != null ? department.hashCode() : 0);
        result = 31 * result + (login != null ? login.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (priority != null ? priority.hashCode() : 0);
        result = 31 * result + (recordCenter != null ? recordCenter.hashCode() : 0);
        result = 31 * result + (serchText != null ? serchText.hashCode() : 0);
        // Enum hashCode is the identity hash, so this part of the result can differ between JVM
        // runs.
        result = 31 * result + (requestType != null ? requestType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints states as [BORROWED, RETURNED], or null when unset. String fields
        // are quoted, so an unset one prints as 'null', and the serchText field appears under the
        // label text.
        return "ItemsBorrowParameters{" +
                "borrowDateInit=" + borrowDateInit +
                ", borrowDateEnd=" + borrowDateEnd +
                ", returnDateInit=" + returnDateInit +
                ", returnDateEnd=" + returnDateEnd +
                ", returnDateLimitInit=" + returnDateLimitInit +
                ", returnDateLimitEnd=" + returnDateLimitEnd +
                ", requestDateFrom=" + requestDateFrom +
                ", requestDateTo=" + requestDateTo +
                ", states=" + Arrays.toString(states) +
                ", department='" + department + '\'' +
                ", login='" + login + '\'' +
                ", name='" + name + '\'' +
                ", priority='" + priority + '\'' +
                ", recordCenter='" + recordCenter + '\'' +
                ", text='" + serchText + '\'' +
                ", requestType=" + requestType +
                '}';
    }
}
