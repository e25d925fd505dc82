package es.lorvaria.desar.request.service;

import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;

/**
 * Returns nothing, so a refused permission can only be reported by throwing.
 */
public interface ItemBorrowSecurity {

	/**
	 * Check whether user has permission to borrow requested items.
	 * 
	 * @param itemBorrow
	 */
	public void checkUserHasPermissionToBorrowItems(ItemBorrowDTO itemBorrow);
}
