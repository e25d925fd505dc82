package es.lorvaria.desar.request.service.impl;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.service.RelatedEntitiesCheckerRegistry;
import es.aragon.service.RelatedEntity;
import es.aragon.service.ServiceException;
import es.aragon.utils.Assert;
import es.lorvaria.desar.request.repository.IItemBorrowRepository;

import org.springframework.beans.factory.InitializingBean;

/**
 * Vetoes the deletion of an item with any borrow in its history, including borrows already
 * returned. It adds itself to the registry once its properties are set.
 */
public class RelatedEntityItemWithBorrowChecker implements
		RelatedEntity<ItemOpacDTO>, InitializingBean {
	
	private IItemBorrowRepository itemBorrowRepositoryImpl;

	private RelatedEntitiesCheckerRegistry<ItemOpacDTO> borrowsRelatedWithItemsCheckerRegistry;

	/**
	 * Checks that a item can be deleted i.e. does not have associated borrows
	 */
	@Override
	public void checkIfEntityCanBeDeleted(ItemOpacDTO entity) {
		// A null item fails here, before the repository is queried.
		Assert.notNull(entity);
		if (itemContainsBorrow(entity)) {

			// The message key and the item id are passed for the caller to report.
			throw new ServiceException(
					"item.CannotBeDelete.relatedWithABorrow", entity.getIdEntity());
		}
	}

	/**
	 * Checks if a item is related to some borrow
	 * 
	 * @param entity the item to check
	 * @return true if the item has borrows in its history
	 */
	private boolean itemContainsBorrow(ItemOpacDTO entity) {

		return itemBorrowRepositoryImpl.countBorrowsHistoryFromItem(entity.getIdEntity()) > 0;
	}

	/**
	 * The registry must be injected before initialisation, because registration happens here.
	 */
	public void afterPropertiesSet() throws Exception {
		borrowsRelatedWithItemsCheckerRegistry.add(this);
	}

	/** method to set the registry this checker is added to
	 */
	
	public void setItemsRelatedEntitiesCheckerRegistry(
			RelatedEntitiesCheckerRegistry<ItemOpacDTO> borrowsRelatedWithItemsCheckerRegistry) {
		this.borrowsRelatedWithItemsCheckerRegistry = borrowsRelatedWithItemsCheckerRegistry;
	}

	public void setItemBorrowRepositoryImpl(
			IItemBorrowRepository itemBorrowRepositoryImpl) {
		this.itemBorrowRepositoryImpl = itemBorrowRepositoryImpl;
	}

	

}
