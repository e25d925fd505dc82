/*
 * Fluent builder that collects borrow-search filters in its own fields and copies them into a new
 * ItemsBorrowParameters when build() is called. Each field method assigns one value and returns
 * the same builder, so calls can be chained. The private constructor makes
 * anItemsBorrowParameters() the only way to get a builder. There are no request-date fields, so
 * requestDateFrom and requestDateTo of the built object are always null.
 */
package es.lorvaria.desar.request.type;

import java.util.Date;

public final class ItemsBorrowParametersBuilder {
    private Date borrowDateInit;
    private Date borrowDateEnd;
    private Date returnDateInit;
    private Date returnDateEnd;
    private Date returnDateLimitInit;
    private Date returnDateLimitEnd;
    private ItemBorrowState[] states;
    private String department;
    private String login;
    private String name;
    private String priority;
    private String recordCenter;
    private String searchText;
    private ItemsRequestType requestType;

    private ItemsBorrowParametersBuilder() {
    }

    public static ItemsBorrowParametersBuilder anItemsBorrowParameters() {
        return new ItemsBorrowParametersBuilder();
    }

    public ItemsBorrowParametersBuilder borrowDateInit(Date borrowDateInit) {
        this.borrowDateInit = borrowDateInit;
        return this;
    }

    public ItemsBorrowParametersBuilder borrowDateEnd(Date borrowDateEnd) {
        this.borrowDateEnd = borrowDateEnd;
        return this;
    }

    public ItemsBorrowParametersBuilder returnDateInit(Date returnDateInit) {
        this.returnDateInit = returnDateInit;
        return this;
    }

    public ItemsBorrowParametersBuilder returnDateEnd(Date returnDateEnd) {
        this.returnDateEnd = returnDateEnd;
        return this;
    }

    public ItemsBorrowParametersBuilder returnDateLimitInit(Date returnDateLimitInit) {
        this.returnDateLimitInit = returnDateLimitInit;
        return this;
    }

    public ItemsBorrowParametersBuilder returnDateLimitEnd(Date returnDateLimitEnd) {
        this.returnDateLimitEnd = returnDateLimitEnd;
        return this;
    }

    /**
     * Stores the caller's array without copying it. The built object holds the same array, so a
     * later change to it shows up in both.
     */
    public ItemsBorrowParametersBuilder states(ItemBorrowState[] states) {
        this.states = states;
        return this;
    }

    public ItemsBorrowParametersBuilder department(String department) {
        this.department = department;
        return this;
    }

    public ItemsBorrowParametersBuilder login(String login) {
        this.login = login;
        return this;
    }

    public ItemsBorrowParametersBuilder name(String name) {
        this.name = name;
        return this;
    }

    public ItemsBorrowParametersBuilder priority(String priority) {
        this.priority = priority;
        return this;
    }

    public ItemsBorrowParametersBuilder recordCenter(String recordCenter) {
        this.recordCenter = recordCenter;
        return this;
    }

    public ItemsBorrowParametersBuilder searchText(String searchText) {
        this.searchText = searchText;
        return this;
    }

    public ItemsBorrowParametersBuilder requestType(ItemsRequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    /**
     * Creates a fresh parameters object on each call, so one builder can produce several objects.
     * The Dates and the states array are shared among them, not copied.
     */
    public ItemsBorrowParameters build() {
        ItemsBorrowParameters itemsBorrowParameters = new ItemsBorrowParameters();
        itemsBorrowParameters.setBorrowDateInit(borrowDateInit);
        itemsBorrowParameters.setBorrowDateEnd(borrowDateEnd);
        itemsBorrowParameters.setReturnDateInit(returnDateInit);
        itemsBorrowParameters.setReturnDateEnd(returnDateEnd);
        itemsBorrowParameters.setReturnDateLimitInit(returnDateLimitInit);
        itemsBorrowParameters.setReturnDateLimitEnd(returnDateLimitEnd);
        itemsBorrowParameters.setStates(states);
        itemsBorrowParameters.setDepartment(department);
        itemsBorrowParameters.setLogin(login);
        itemsBorrowParameters.setName(name);
        itemsBorrowParameters.setPriority(priority);
        itemsBorrowParameters.setRecordCenter(recordCenter);
        // Any field not set beforehand is passed on as null. build() does no validation, so an
        // empty builder yields an object whose fields are all null.
        itemsBorrowParameters.setSearchText(searchText);
        itemsBorrowParameters.setRequestType(requestType);
        return itemsBorrowParameters;
    }
}
