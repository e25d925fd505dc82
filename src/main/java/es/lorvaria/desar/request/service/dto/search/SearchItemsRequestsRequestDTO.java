/*
 * Search criteria for items requests: sorting and window values, an expandRelatedItems flag, and
 * three ItemsRequestParameters groups for user, emisor and receiver. All three groups are final
 * and created with the object. Only the user group has a setter, and it copies values into the
 * existing instance. Emisor and receiver are filled through their getters and are also returned
 * together by getSecurityItemsRequestParameters. With no equals or hashCode override, two
 * instances compare by identity.
 */
package es.lorvaria.desar.request.service.dto.search;

import es.lorvaria.desar.request.type.ItemsRequestParameters;
import es.lorvaria.desar.request.type.ItemsRequestParametersBuilder;

public class SearchItemsRequestsRequestDTO {
    private String orderBy;
    private boolean isAscending;
    private int first;
    private int count;
    private boolean expandRelatedItems;

    private final ItemsRequestParameters userItemsRequestParameters = new ItemsRequestParameters();
    private final ItemsRequestParameters emisorItemsRequestParameters = new ItemsRequestParameters();
    private final ItemsRequestParameters receiverItemsRequestParameters = new ItemsRequestParameters();

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public boolean isAscending() {
        return isAscending;
    }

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

    public boolean isExpandRelatedItems() {
        return expandRelatedItems;
    }

    public void setExpandRelatedItems(boolean expandRelatedItems) {
        this.expandRelatedItems = expandRelatedItems;
    }

    public ItemsRequestParameters getUserItemsRequestParameters() {
        return userItemsRequestParameters;
    }

    /**
     * Copies the argument's values through the builder into the existing final instance instead of
     * swapping the reference, so callers already holding the getter's result see the new values.
     */
    public void setUserItemsRequestParameters(ItemsRequestParameters userRequestParameters) {
        ItemsRequestParametersBuilder.from(userRequestParameters).copyTo(userItemsRequestParameters);
    }

    public ItemsRequestParameters getEmisorItemsRequestParameters() {
        return emisorItemsRequestParameters;
    }

    public ItemsRequestParameters getReceiverItemsRequestParameters() {
        return receiverItemsRequestParameters;
    }

    /**
     * Builds a new two-element array on each call, holding emisor then receiver and leaving out
     * the user group; replacing array slots does not affect this DTO, but changing the elements
     * does.
     */
    public ItemsRequestParameters[] getSecurityItemsRequestParameters() {
        return new ItemsRequestParameters[]{emisorItemsRequestParameters, receiverItemsRequestParameters};
    }

    /**
     * The user parameter group is not included in this text, while the other fields, including
     * expandRelatedItems, are.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SearchItemsRequestsRequestDTO{");
        sb.append("orderBy='").append(orderBy).append('\'');
        sb.append(", isAscending=").append(isAscending);
        sb.append(", first=").append(first);
        sb.append(", count=").append(count);
        sb.append(", expandRelatedItems=").append(expandRelatedItems);
        sb.append(", emisorItemsRequestParameters=").append(emisorItemsRequestParameters);
        sb.append(", receiverItemsRequestParameters=").append(receiverItemsRequestParameters);
        sb.append('}');
        return sb.toString();
    }
}
