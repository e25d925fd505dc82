/*
 * Search criteria for borrows: sorting and window values (orderBy, isAscending, first, count) plus
 * three ItemsBorrowParameters groups for user, emisor and receiver. The three parameter groups are
 * created with the object and have no setters, so callers fill them in place through the getters.
 * equals and hashCode cover all seven fields, so the DTO can serve as a map key or cache key only
 * while none of them, including the contents of the parameter groups, change.
 */
package es.lorvaria.desar.request.service.dto.search;

import es.lorvaria.desar.request.type.ItemsBorrowParameters;

public class SearchBorrowsRequestDTO {

    private String orderBy;
    private boolean isAscending;
    /**
     * first and count are stored as given, with no range or sign check here.
     */
    private int first;
    private int count;

    /**
     * Final and created eagerly, so it is never null; the getter hands out this same instance, and
     * changes made through it alter this DTO's equals and hashCode.
     */
    private final ItemsBorrowParameters userBorrowsRequestParameters = new ItemsBorrowParameters();
    private final ItemsBorrowParameters emisorBorrowsRequestParameters = new ItemsBorrowParameters();
    private final ItemsBorrowParameters receiverBorrowsRequestParameters = new ItemsBorrowParameters();

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public boolean isAscending() {
        return isAscending;
    }

    /**
     * The bean property is named "ascending", while the backing field keeps the is prefix.
     */
    public void setAscending(boolean ascending) {
        isAscending = ascending;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ItemsBorrowParameters getUserBorrowsRequestParameters() {
        return userBorrowsRequestParameters;
    }

    public ItemsBorrowParameters getEmisorBorrowsRequestParameters() {
        return emisorBorrowsRequestParameters;
    }

    public ItemsBorrowParameters getReceiverBorrowsRequestParameters() {
        return receiverBorrowsRequestParameters;
    }

    /**
     * The instanceof test also accepts subclasses and returns false for null; primitives are
     * compared first, then the nullable-style checks delegate to String.equals and
     * ItemsBorrowParameters.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchBorrowsRequestDTO)) return false;

        SearchBorrowsRequestDTO that = (SearchBorrowsRequestDTO) o;

        if (isAscending != that.isAscending) return false;
        if (first != that.first) return false;
        if (count != that.count) return false;
        if (orderBy != null ? !orderBy.equals(that.orderBy) : that.orderBy != null) return false;
        if (userBorrowsRequestParameters != null ? !userBorrowsRequestParameters.equals(that.userBorrowsRequestParameters) : that.userBorrowsRequestParameters != null)
            return false;
        if (emisorBorrowsRequestParameters != null ? !emisorBorrowsRequestParameters.equals(that.emisorBorrowsRequestParameters) : that.emisorBorrowsRequestParameters != null)
            return false;
        return receiverBorrowsRequestParameters != null ? receiverBorrowsRequestParameters.equals(that.receiverBorrowsRequestParameters) : that.receiverBorrowsRequestParameters == null;

    }

    /**
     * Standard 31-multiplier fold in the same field order as equals, with a null String giving 0.
     * Example: orderBy null, ascending true, first 0, count 10 gives 0, then 1, then 31, then
     * 31*31+10=971 before the parameter hashes are folded in.
     */
    @Override
    public int hashCode() {
        int result = orderBy != null ? orderBy.hashCode() : 0;
        result = 31 * result + (isAscending ? 1 : 0);
        result = 31 * result + first;
        result = 31 * result + count;
        result = 31 * result + (userBorrowsRequestParameters != null ? userBorrowsRequestParameters.hashCode() : 0);
        result = 31 * result + (emisorBorrowsRequestParameters != null ? emisorBorrowsRequestParameters.hashCode() : 0);
        result = 31 * result + (receiverBorrowsRequestParameters != null ? receiverBorrowsRequestParameters.hashCode() : 0);
        return result;
    }

    /**
     * Builds the text with string concatenation; a null orderBy prints as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "SearchBorrowsRequestDTO{" +
                "orderBy='" + orderBy + '\'' +
                ", isAscending=" + isAscending +
                ", first=" + first +
                ", count=" + count +
                ", userBorrowsRequestParameters=" + userBorrowsRequestParameters +
                ", emisorBorrowsRequestParameters=" + emisorBorrowsRequestParameters +
                ", receiverBorrowsRequestParameters=" + receiverBorrowsRequestParameters +
                '}';
    }
}
