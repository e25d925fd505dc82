/*
 * Blocks deletion of an item that any items request still refers to, by throwing a service
 * exception when the repository counts at least one request for the item. After Spring sets its
 * properties, the checker registers itself in the item checker registry. Both setters must
 * therefore have run before initialization.
 */
package es.lorvaria.desar.request.service.impl;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.service.RelatedEntitiesCheckerRegistry;
import es.aragon.service.RelatedEntity;
import es.aragon.service.dto.IEntityDTO;
import es.lorvaria.desar.request.repository.IItemsRequestRepository;
import es.lorvaria.desar.request.service.ItemsRequestServiceException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;

class RelatedEntityItemRequestChecker implements RelatedEntity<ItemOpacDTO>,InitializingBean {

	private IItemsRequestRepository itemsRequestRepositoryImpl;
	
	private RelatedEntitiesCheckerRegistry<ItemOpacDTO> itemsRelatedEntitiesCheckerRegistry;

	@Override
	public void checkIfEntityCanBeDeleted(ItemOpacDTO entity) {
		
		// Throws with an empty argument array, so the message carries no item id.
		if (itemHasRequests(entity)) {
			throw new ItemsRequestServiceException(ItemsRequestServiceException.ItemsRequestServiceExceptionKey.ITEMS_REQUEST_SERVICE_ITEM_NOT_DELETABLE_BECAUSE_HAS_REQUESTS, new Object[0]);
		}
	}

	private boolean itemHasRequests(IEntityDTO item) {
		// A count of 1 or more, for example 1, means the item is referenced and deletion is
		// refused.
		return itemsRequestRepositoryImpl.countRequestsByItem(item.getIdEntity()) > 0;
	}

	/**
	 * A registry that was never injected makes this throw NullPointerException during bean
	 * initialization.
	 */
	public void afterPropertiesSet() throws BeansException {
		itemsRelatedEntitiesCheckerRegistry.add(this);
	}
	
	public void setItemsRelatedEntitiesCheckerRegistry(
			RelatedEntitiesCheckerRegistry<ItemOpacDTO> itemsRelatedEntitiesCheckerRegistry) {
		this.itemsRelatedEntitiesCheckerRegistry = itemsRelatedEntitiesCheckerRegistry;
	}
	
	/**
	 * This method sets the repository used for calls to the database
	 * @param itemsRequestRepositoryImpl the items request repository
	 */
	public void setItemsRequestRepositoryImpl(IItemsRequestRepository itemsRequestRepositoryImpl) {
		this.itemsRequestRepositoryImpl = itemsRequestRepositoryImpl;
	}
	
}
