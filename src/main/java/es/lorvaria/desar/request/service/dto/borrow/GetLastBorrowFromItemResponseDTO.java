/*
 * Output holder that the service fills with the last borrow of an item. The field is null until
 * the setter runs, so a caller should expect null when no borrow was set.
 */
package es.lorvaria.desar.request.service.dto.borrow;

import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;

public class GetLastBorrowFromItemResponseDTO {
    private ItemBorrowDTO lastBorrowFromItem;

    public ItemBorrowDTO getLastBorrowFromItem() {
        return lastBorrowFromItem;
    }

    public void setLastBorrowFromItem(ItemBorrowDTO lastBorrowFromItem) {
        this.lastBorrowFromItem = lastBorrowFromItem;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetLastBorrowFromItemResponseDTO [lastBorrowFromItem=");
        builder.append(lastBorrowFromItem);
        builder.append("]");
        return builder.toString();
    }
}
