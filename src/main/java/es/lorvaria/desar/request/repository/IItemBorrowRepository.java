/*
 * Declares the ItemBorrow queries added to the generic entity repository. Some look up borrows by
 * an item id or a request id; the findAll and countAll variants each take three
 * ItemsBorrowParameters sets. Paged methods take a firstResult offset and a maxResults limit, and
 * each paged list has a matching count that takes the same key or parameter sets.
 */
package es.lorvaria.desar.request.repository;

import es.aragon.repository.IEntityRepository;
import es.lorvaria.desar.request.domain.ItemBorrow;
import es.lorvaria.desar.request.type.ItemsBorrowParameters;

import java.util.List;

public interface IItemBorrowRepository extends IEntityRepository<ItemBorrow>{

	public ItemBorrow getLastBorrowFromItem(Integer itemId);

	public Integer countBorrowsHistoryFromItem(Integer itemId);

	public List<ItemBorrow> getBorrowsHistoryFromItem(Integer itemId, int firstResult, int maxResults);
	
	public List<ItemBorrow> getBorrowsFromRequest(Integer requestId, int firstResult, int maxResults);
	
	public Integer countBorrowsFromRequest(Integer requestId);

	public int countAll(ItemsBorrowParameters userItemsBorrowParameters,
			ItemsBorrowParameters emisorItemsBorrowParameters, ItemsBorrowParameters receiverItemsBorrowParameters);
	
	public List<ItemBorrow> findAll(ItemsBorrowParameters userItemsBorrowParameters,
			ItemsBorrowParameters emisorItemsBorrowParameters, ItemsBorrowParameters receiverItemsBorrowParameters);
	
	public List<ItemBorrow> findAll(int firstResult, int maxResults,
			ItemsBorrowParameters userItemsBorrowParameters, ItemsBorrowParameters emisorItemsBorrowParameters,
			ItemsBorrowParameters receiverItemsBorrowParameters);
	
	/**
	 * Adds an orderBy string and an isAscending flag to the paged overload; the three parameter
	 * sets keep the same order in every overload.
	 */
	public List<ItemBorrow> findAll(String orderBy, boolean isAscending, int firstResult, int maxResults, 
			ItemsBorrowParameters userItemsBorrowParameters, ItemsBorrowParameters emisorItemsBorrowParameters, 
			ItemsBorrowParameters receiverItemsBorrowParameters);
}
