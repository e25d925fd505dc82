/*
 * Result holder for an items-request search that wraps the list of matching ItemsRequestDTO
 * entries; the list is null until set and toString prints it through the list's own toString.
 */
package es.lorvaria.desar.request.service.dto.search;

import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;

import java.util.List;

public class SearchItemsRequestsResponseDTO {
    private List<ItemsRequestDTO> foundRequests;

    public List<ItemsRequestDTO> getFoundRequests() {
        return foundRequests;
    }

    /**
     * Keeps the given reference, so later changes to the caller's list show through the getter.
     */
    public void setFoundRequests(List<ItemsRequestDTO> foundRequests) {
        this.foundRequests = foundRequests;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("SearchItemsRequestsResponseDTO [foundRequests=");
        builder.append(foundRequests);
        builder.append("]");
        return builder.toString();
    }
}
