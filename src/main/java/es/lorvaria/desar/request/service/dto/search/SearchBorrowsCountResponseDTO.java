/*
 * Mutable result holder for a borrow search that carries only the number of matches; the field
 * stays 0 until the setter is called, and toString prints that value.
 */
package es.lorvaria.desar.request.service.dto.search;

public class SearchBorrowsCountResponseDTO {
    private int numberOfFoundBorrows;

    public int getNumberOfFoundBorrows() {
        return numberOfFoundBorrows;
    }

    public void setNumberOfFoundBorrows(int numberOfFoundBorrows) {
        this.numberOfFoundBorrows = numberOfFoundBorrows;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("SearchBorrowsCountResponseDTO [numberOfFoundBorrows=");
        builder.append(numberOfFoundBorrows);
        builder.append("]");
        return builder.toString();
    }
}
