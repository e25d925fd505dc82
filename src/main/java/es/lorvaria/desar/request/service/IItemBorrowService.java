package es.lorvaria.desar.request.service;

import es.aragon.service.IEntityService;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsCountResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsResponseDTO;

import java.util.List;

/**
 * Borrow operations. Search and count methods write their results into the response DTO passed in.
 * The paged lists (firstResult, maxResults) have a matching count method, so callers can work out
 * the total number of pages.
 */
public interface IItemBorrowService extends IEntityService<ItemBorrowDTO> {

    /**
     * Gets last borrow (if has) of the related search info
     *
     * @param requestDTO containing search info
     * @param responseDTO response containing the last borrow (if has)
     */
    void getLastBorrowFromItem(GetLastBorrowFromItemRequestDTO requestDTO, GetLastBorrowFromItemResponseDTO responseDTO);

    /**
     * Searches borrows by search info
     *
     * @param searchBorrowsRequestDTO containing search info
     * @param searchBorrowsResponseDTO response containing the query results
     */
    void searchBorrows(SearchBorrowsRequestDTO searchBorrowsRequestDTO, SearchBorrowsResponseDTO searchBorrowsResponseDTO);

    /**
     * Count borrows by search info
     *
     * @param searchBorrowsRequestDTO containing search info
     * @param searchBorrowsCountResponseDTO response containing the query results
     */
    void searchBorrowsCount(SearchBorrowsRequestDTO searchBorrowsRequestDTO, SearchBorrowsCountResponseDTO searchBorrowsCountResponseDTO);

    /**
     * 
     * @return count of the history borrow records of the generated historic for the related 
     * item (from filterBorrowFromItem).
     */
    Integer countBorrowsHistoryFromItem(ItemBorrowDTO filterBorrowFromItem);

    /**
     *
     * @return the borrow records of the generated historic for the related item (from filterBorrowFromItem).
     */
    List<ItemBorrowDTO> getBorrowsHistoryFromItem(ItemBorrowDTO filterBorrowFromItem, int firstResult, int maxResults);

    /**
     * Gets the borrows of an ItemsRequest
     *
     * @param idRequest to seek for borrow related
     * @return the related borrows
     */
    List<ItemBorrowDTO> getBorrowsFromRequest(Integer idRequest, int firstResult, int maxResults);

    /**
     * Counts the borrows from a request
     *
     * @param idRequest to seek for borrow related
     * @return the number of related borrows
     */
	Integer countBorrowsFromRequest(Integer idRequest);
    
	/**
	 * Takes both the request and one of its items, so it acts on the borrow of a single item
	 * within that request.
	 */
	void deleteBorrow(ItemsRequestDTO req, ItemsRequestItemDTO item);

	/**
	 * Receives the same request and item pair as deleteBorrow, so a borrow can be created and
	 * removed with the same arguments.
	 */
	void borrowItem(ItemsRequestDTO req, ItemsRequestItemDTO item);
}
