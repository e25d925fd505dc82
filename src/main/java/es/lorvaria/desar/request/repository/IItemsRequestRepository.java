package es.lorvaria.desar.request.repository;

import es.aragon.repository.IEntityRepository;
import es.lorvaria.desar.request.domain.ItemsRequest;
import es.lorvaria.desar.request.type.ItemsRequestParameters;

import java.util.List;

public interface IItemsRequestRepository extends IEntityRepository<ItemsRequest>{

	/**
	 * Shares the findAll parameter objects so the total matches the listed rows.
	 */
	public int countAll(ItemsRequestParameters filterParameters, ItemsRequestParameters sortParameters, 
			ItemsRequestParameters pagingParameters);
	
	public List<ItemsRequest> findAll(ItemsRequestParameters filterParameters, ItemsRequestParameters sortParameters, 
			ItemsRequestParameters pagingParameters);
	
	public List<ItemsRequest> findAll(int firstResult, int maxResults, ItemsRequestParameters filterParameters, 
			ItemsRequestParameters sortParameters, ItemsRequestParameters pagingParameters);
	
	public List<ItemsRequest> findAll(String simpleSearchText, boolean complexSearch, int firstResult, int maxResults, 
			ItemsRequestParameters filterParameters, ItemsRequestParameters sortParameters, 
			ItemsRequestParameters pagingParameters);
	
	/**
	 * Takes a primitive int item id, so a null Integer fails on unboxing before the call.
	 */
	public int countRequestsByItem(int itemId);
	
}
