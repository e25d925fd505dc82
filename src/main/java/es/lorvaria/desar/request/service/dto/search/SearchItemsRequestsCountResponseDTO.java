/*
 * Mutable result holder for an items-request search that carries only the number of matches; the
 * field stays 0 until set and toString prints it.
 */
package es.lorvaria.desar.request.service.dto.search;

public class SearchItemsRequestsCountResponseDTO {
    private int numberOfFoundRequests;

    public int getNumberOfFoundRequests() {
        return numberOfFoundRequests;
    }

    public void setNumberOfFoundRequests(int numberOfFoundRequests) {
        this.numberOfFoundRequests = numberOfFoundRequests;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("SearchItemsRequestsCountResponseDTO [numberOfFoundRequests=");
        builder.append(numberOfFoundRequests);
        builder.append("]");
        return builder.toString();
    }
}
