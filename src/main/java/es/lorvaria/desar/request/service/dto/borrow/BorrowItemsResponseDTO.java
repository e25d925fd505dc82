/*
 * Output holder for the items of a request that cannot be borrowed; the service fills it and the
 * caller reads it.
 */
package es.lorvaria.desar.request.service.dto.borrow;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;

import java.util.ArrayList;
import java.util.List;

public class BorrowItemsResponseDTO {
    private List<ItemOpacDTO> notBorrowedableItemList;

    /**
     * Starts with an empty ArrayList, so a caller can read or add to the list without a null check
     * when nothing was found.
     */
    public BorrowItemsResponseDTO() {
        notBorrowedableItemList = new ArrayList<ItemOpacDTO>();
    }

    public List<ItemOpacDTO> getNotBorrowableItemList() {
        return notBorrowedableItemList;
    }

    /**
     * Stores the given reference as is, so passing null brings back the null case that the
     * constructor avoids.
     */
    public void setNotBorrowableItemList(List<ItemOpacDTO> existingBorrowedItemList) {
        this.notBorrowedableItemList = existingBorrowedItemList;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BorrowItemsResponseDTO [notBorrowedableItemList=");
        builder.append(notBorrowedableItemList);
        builder.append("]");
        return builder.toString();
    }

}
