/*
 * Wraps the items request whose items are checked for borrowing, as the input to
 * getNotBorrowableItemsInRequest. The field is null until the setter runs, and toString prints it
 * inline.
 */
package es.lorvaria.desar.request.service.dto.borrow;

import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;

public class BorrowItemsRequestDTO {
    private ItemsRequestDTO requestToBeBorrowed;

    public ItemsRequestDTO getRequestToBeBorrowed() {
        return requestToBeBorrowed;
    }

    public void setRequestToBeBorrowed(ItemsRequestDTO requestToBeBorrowed) {
        this.requestToBeBorrowed = requestToBeBorrowed;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BorrowItemsRequestDTO [requestToBeBorrowed=");
        builder.append(requestToBeBorrowed);
        builder.append("]");
        return builder.toString();
    }
}
