/*
 * Result holder for a borrow search that wraps the list of matching ItemBorrowDTO entries; the
 * list is null until set and toString prints it through the list's own toString.
 */
package es.lorvaria.desar.request.service.dto.search;

import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;

import java.util.List;

public class SearchBorrowsResponseDTO {
    private List<ItemBorrowDTO> foundBorrows;

    public List<ItemBorrowDTO> getFoundBorrows() {
        return foundBorrows;
    }

    /**
     * Keeps the given reference, so later changes to the caller's list show through the getter.
     */
    public void setFoundBorrows(List<ItemBorrowDTO> foundBorrows) {
        this.foundBorrows = foundBorrows;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("SearchBorrowsResponseDTO [foundBorrows=");
        builder.append(foundBorrows);
        builder.append("]");
        return builder.toString();
    }
}
