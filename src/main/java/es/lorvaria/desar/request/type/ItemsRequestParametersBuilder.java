/*
 * Fluent builder for ItemsRequestParameters that starts either empty or from a copy of an existing
 * object. It writes its values into a new object through build() or over an existing one through
 * copyTo(), and both go through the same copying code. States can be given as an array or as a
 * List, and the List form turns null into an empty array.
 */
package es.lorvaria.desar.request.type;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class ItemsRequestParametersBuilder {
    private Date startRequestTime;
    private Date endRequestTime;
    private Date startResolutionDate;
    private Date endResolutionDate;
    private ItemsRequestState[] states;
    private String department;
    private String login;
    private String name;
    private String priority;
    private ItemsRequestType requestType;

    private ItemsRequestParametersBuilder() {
    }

    public static ItemsRequestParametersBuilder anItemsRequestParameters() {
        return new ItemsRequestParametersBuilder();
    }

    /**
     * Reads every getter of the source, so a null source throws NullPointerException at the first
     * call. Only the states array is duplicated, giving source and builder separate arrays; the
     * Dates and strings are passed as references.
     */
    public static ItemsRequestParametersBuilder from(ItemsRequestParameters from) {
        ItemsRequestParametersBuilder builder = new ItemsRequestParametersBuilder();
        builder.startRequestTime(from.getStartRequestTime());
        builder.endRequestTime(from.getEndRequestTime());
        builder.startResolutionDate(from.getStartResolutionDate());
        builder.endResolutionDate(from.getEndResolutionDate());
        builder.states(from.getStates() != null ? Arrays.copyOf(from.getStates(), from.getStates().length) : null);
        builder.department(from.getDepartment());
        builder.login(from.getLogin());
        builder.name(from.getName());
        builder.priority(from.getPriority());
        builder.requestType(from.getRequestType());

        return builder;
    }

    public ItemsRequestParametersBuilder startRequestTime(Date startRequestTime) {
        this.startRequestTime = startRequestTime;
        return this;
    }

    public ItemsRequestParametersBuilder endRequestTime(Date endRequestTime) {
        this.endRequestTime = endRequestTime;
        return this;
    }

    public ItemsRequestParametersBuilder startResolutionDate(Date startResolutionDate) {
        this.startResolutionDate = startResolutionDate;
        return this;
    }

    public ItemsRequestParametersBuilder endResolutionDate(Date endResolutionDate) {
        this.endResolutionDate = endResolutionDate;
        return this;
    }

    /**
     * Stores the array as given, including null, unlike the List overload.
     */
    public ItemsRequestParametersBuilder states(ItemsRequestState[] states) {
        this.states = states;
        return this;
    }
    /**
     * Fills a presized array through toArray, so a list of two states becomes an array of length
     * two. A null list becomes an empty array, and after build() that compares unequal to an
     * object whose states are null.
     */
    public ItemsRequestParametersBuilder states (List<ItemsRequestState> states) {
        if (states != null) {
            ItemsRequestState[] arrayOfStates = new ItemsRequestState[states.size()];
            this.states = states.toArray(arrayOfStates);
        }else {
            this.states(new ItemsRequestState[]{});
        }
        return this;
    }

    public ItemsRequestParametersBuilder department(String department) {
        this.department = department;
        return this;
    }

    public ItemsRequestParametersBuilder login(String login) {
        this.login = login;
        return this;
    }

    public ItemsRequestParametersBuilder name(String name) {
        this.name = name;
        return this;
    }

    public ItemsRequestParametersBuilder priority(String priority) {
        this.priority = priority;
        return this;
    }

    public ItemsRequestParametersBuilder requestType(ItemsRequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    /**
     * Returns a new object on each call. Every built object shares the builder's states array.
     */
    public ItemsRequestParameters build() {
        return copyTo (new ItemsRequestParameters());
    }

    /**
     * Overwrites all ten fields of the target, nulls included, so a field never set on this
     * builder clears the target's value. Returns the same target so the call can be chained.
     */
    public ItemsRequestParameters copyTo (ItemsRequestParameters itemsRequestParameters){
        itemsRequestParameters.setStartRequestTime(startRequestTime);
        itemsRequestParameters.setEndRequestTime(endRequestTime);
        itemsRequestParameters.setStartResolutionDate(startResolutionDate);
        itemsRequestParameters.setEndResolutionDate(endResolutionDate);
        itemsRequestParameters.setStates(states);
        itemsRequestParameters.setDepartment(department);
        itemsRequestParameters.setLogin(login);
        itemsRequestParameters.setName(name);
        itemsRequestParameters.setPriority(priority);
        itemsRequestParameters.setRequestType(requestType);
        return itemsRequestParameters;

    }
}
