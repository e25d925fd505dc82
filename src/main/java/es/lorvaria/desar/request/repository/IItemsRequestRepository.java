/*
 * Declares the ItemsRequest queries added to the generic entity repository, shaped like the borrow
 * repository: a countAll and findAll overloads that take three ItemsRequestParameters sets, with
 * optional paging and ordering.
 */
package es.lorvaria.desar.request.repository;

import es.aragon.repository.IEntityRepository;
import es.lorvaria.desar.request.domain.ItemsRequest;
import es.lorvaria.desar.request.type.ItemsRequestParameters;

import java.util.List;

public interface IItemsRequestRepository extends IEntityRepository<ItemsRequest>{

	public int countAll(ItemsRequestParameters userItemsRequestParameters,
			ItemsRequestParameters emisorItemsRequestParameters, ItemsRequestParameters receiverItemsRequestParameters);
	
	public List<ItemsRequest> findAll(ItemsRequestParameters userItemsRequestParameters,
			ItemsRequestParameters emisorItemsRequestParameters, ItemsRequestParameters receiverItemsRequestParameters);
	
	public List<ItemsRequest> findAll(int firstResult, int maxResults,
			ItemsRequestParameters userItemsRequestParameters, ItemsRequestParameters emisorItemsRequestParameters,
			ItemsRequestParameters receiverItemsRequestParameters);
	
	public List<ItemsRequest> findAll(String orderBy, boolean isAscending, int firstResult, int maxResults, 
			ItemsRequestParameters userItemsRequestParameters, ItemsRequestParameters emisorItemsRequestParameters, 
			ItemsRequestParameters receiverItemsRequestParameters);
	
	/**
	 * Unlike the findAll and countAll methods, this count is keyed by a single item id, passed as
	 * a primitive int so it cannot be null.
	 */
	public int countRequestsByItem(int itemId);
	
}
