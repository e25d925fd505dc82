/*
 * Holds the optional filters for searching item requests: request-time and resolution-date ranges,
 * accepted ItemsRequestState values, several text fields and an ItemsRequestType. Each setter
 * returns this so calls chain, and two range helpers set both bounds of a range in one call.
 * ItemsRequestParametersBuilder writes into it through these setters, either for a new instance or
 * over an existing one via copyTo. equals, hashCode and toString cover all ten fields.
 */
package es.lorvaria.desar.request.type;

import java.util.Arrays;
import java.util.Date;

public class ItemsRequestParameters {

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

    public Date getStartRequestTime() {
        return startRequestTime;
    }

    /**
     * Returning this allows chains such as new
     * ItemsRequestParameters().setLogin(l).setPriority(p).
     */
    public ItemsRequestParameters setStartRequestTime(Date startRequestTime) {
        this.startRequestTime = startRequestTime;
        return this;
    }

    public Date getEndRequestTime() {
        return endRequestTime;
    }

    public ItemsRequestParameters setEndRequestTime(Date endRequestTime) {
        this.endRequestTime = endRequestTime;
        return this;
    }

    /**
     * Sets the start from from and the end from to, and either may be null. Unlike the single
     * setters it returns void, so it ends a chain.
     */
    public void setRangeRequestTime(Date from ,Date to){
        this.setStartRequestTime(from);
        this.setEndRequestTime(to);
    }

    public Date getStartResolutionDate() {
        return startResolutionDate;
    }

    public ItemsRequestParameters setStartResolutionDate(Date startResolutionDate) {
        this.startResolutionDate = startResolutionDate;
        return this;
    }

    public Date getEndResolutionDate() {
        return endResolutionDate;
    }

    public ItemsRequestParameters setEndResolutionDate(Date endResolutionDate) {
        this.endResolutionDate = endResolutionDate;
        return this;
    }

    /**
     * Same pattern for the resolution range. Nothing checks that from comes before to.
     */
    public void setRangeResolutionDate(Date from ,Date to){
        this.setStartResolutionDate(from);
        this.setEndResolutionDate(to);
    }

    public ItemsRequestState[] getStates() {
        return states;
    }

    /**
     * Stores the array as given. ItemsRequestParametersBuilder.from copies it when duplicating an
     * object, but this setter does not.
     */
    public ItemsRequestParameters setStates(ItemsRequestState[] states) {
        this.states = states;
        return this;
    }

    public String getDepartment() {
        return department;
    }

    public ItemsRequestParameters setDepartment(String department) {
        this.department = department;
        return this;
    }

    public String getLogin() {
        return login;
    }

    public ItemsRequestParameters setLogin(String login) {
        this.login = login;
        return this;
    }

    public String getName() {
        return name;
    }

    public ItemsRequestParameters setName(String name) {
        this.name = name;
        return this;
    }

    public String getPriority() {
        return priority;
    }

    public ItemsRequestParameters setPriority(String priority) {
        this.priority = priority;
        return this;
    }

    public ItemsRequestType getRequestType() {
        return requestType;
    }

    public ItemsRequestParameters setRequestType(ItemsRequestType requestType) {
        this.requestType = requestType;
        return this;
    }

    /**
     * Null-safe comparison of the fields in declaration order, stopping at the first mismatch. The
     * enum field is compared by reference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemsRequestParameters)) return false;

        ItemsRequestParameters that = (ItemsRequestParameters) o;

        if (startRequestTime != null ? !startRequestTime.equals(that.startRequestTime) : that.startRequestTime != null)
            return false;
        if (endRequestTime != null ? !endRequestTime.equals(that.endRequestTime) : that.endRequestTime != null)
            return false;
        if (startResolutionDate != null ? !startResolutionDate.equals(that.startResolutionDate) : that.startResolutionDate != null)
            return false;
        if (endResolutionDate != null ? !endResolutionDate.equals(that.endResolutionDate) : that.endResolutionDate != null)
            return false;
        // States compare in order, so {REQUESTED, ACCEPTED} is not equal to {ACCEPTED, REQUESTED}.
        // A null array is not equal to an empty one, which matters because the builder's List
        // overload turns a null list into an empty array.
        if (!Arrays.equals(states, that.states)) return false;
        if (department != null ? !department.equals(that.department) : that.department != null) return false;
        if (login != null ? !login.equals(that.login) : that.login != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (priority != null ? !priority.equals(that.priority) : that.priority != null) return false;
        return requestType == that.requestType;

    }

    /**
     * Uses the same 31-based fold as the other parameter class. Null fields add 0, and
     * Arrays.hashCode gives 0 for a null array and 1 for an empty one, so objects that are equal
     * always hash alike.
     */
    @Override
    public int hashCode() {
        int result = startRequestTime != null ? startRequestTime.hashCode() : 0;
        result = 31 * result + (endRequestTime != null ? endRequestTime.hashCode() : 0);
        result = 31 * result + (startResolutionDate != null ? startResolutionDate.hashCode() : 0);
        result = 31 * result + (endResolutionDate != null ? endResolutionDate.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(states);
        result = 31 * result + (department != null ? department.hashCode() : 0);
        result = 31 * result + (login != null ? login.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (priority != null ? priority.hashCode() : 0);
        result = 31 * result + (requestType != null ? requestType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // States are printed with Arrays.toString, and string fields are quoted, so a null one
        // shows as 'null'.
        return "ItemsRequestParameters{" +
                "startRequestTime=" + startRequestTime +
                ", endRequestTime=" + endRequestTime +
                ", startResolutionDate=" + startResolutionDate +
                ", endResolutionDate=" + endResolutionDate +
                ", states=" + Arrays.toString(states) +
                ", department='" + department + '\'' +
                ", login='" + login + '\'' +
                ", name='" + name + '\'' +
                ", priority='" + priority + '\'' +
                ", requestType=" + requestType +
                '}';
    }
}
