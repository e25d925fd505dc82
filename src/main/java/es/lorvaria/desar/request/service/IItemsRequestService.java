package es.lorvaria.desar.request.service;

import es.aragon.service.IEntityService;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.BorrowItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.BorrowItemsResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsCountResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsResponseDTO;
import es.lorvaria.desar.request.type.ItemsRequestType;

/**
 * Items request operations. Like the borrow service, search and count methods fill the response
 * DTO passed in rather than returning a value.
 */
public interface IItemsRequestService extends IEntityService<ItemsRequestDTO>{
    /**
     * Searches items requests by search info
     *
     * @param searchItemsRequestsRequestDTO containing search info
     * @param searchItemsRequestsResponseDTO response containing the query results
     */
    void searchItemsRequests(SearchItemsRequestsRequestDTO searchItemsRequestsRequestDTO, SearchItemsRequestsResponseDTO searchItemsRequestsResponseDTO);

    /**
     * Count items requests by search info
     *
     * @param searchItemsRequestsRequestDTO containing search info
     * @param searchItemsRequestsCountResponseDTO response containing the query results
     */
    void searchItemsRequestsCount(SearchItemsRequestsRequestDTO searchItemsRequestsRequestDTO, SearchItemsRequestsCountResponseDTO searchItemsRequestsCountResponseDTO);

    /**
     * Returns the items inside a request related to borrow that can't be borrowed. From borrowItemsRequestDTO
     * the request whose items want to get information.
     * 
     * @param borrowItemsRequestDTO
     * @param borrowItemsResponseDTO
     */
    void getNotBorrowableItemsInRequest(BorrowItemsRequestDTO borrowItemsRequestDTO, BorrowItemsResponseDTO borrowItemsResponseDTO);

    /**
     * Redeclared from IEntityService for items requests. ItemsRequestServiceException has a key
     * for a request that cannot be deleted because it has related borrows.
     */
    @Override
    void checkDeletableEntity(ItemsRequestDTO itemsRequestDTO);

    /**
     *  Returns true if the Request is related to Borrowed Elements.
     *  False otherwise.
     *
     * @param itemsRequestType
     */
    boolean isBorrowedRequestType(ItemsRequestType itemsRequestType);

}
