/*
 * Links one item to an items request with its borrow date, return limit and a per-item state, all
 * held as plain mutable fields.
 */
package es.lorvaria.desar.request.domain;

import es.lorvaria.desar.request.type.ItemsRequestItemState;

import java.util.Date;

import org.nubarchiva.commons.domain.Item;

public class ItemsRequestItem {

	private ItemsRequest itemsRequest;
	private Item item;
	private Date borrowDate;
	private Date returnDateLimit;
	/**
	 * Starts as UNATTENDED so a new entry has a state before any setter is called.
	 */
	private ItemsRequestItemState state = ItemsRequestItemState.UNATTENDED;

	public ItemsRequest getItemsRequest() {
		return itemsRequest;
	}

	public void setItemsRequest(ItemsRequest itemsRequest) {
		this.itemsRequest = itemsRequest;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public Date getBorrowDate() {
		return borrowDate;
	}

	public void setBorrowDate(Date borrowDate) {
		this.borrowDate = borrowDate;
	}

	public Date getReturnDateLimit() {
		return returnDateLimit;
	}

	public void setReturnDateLimit(Date returnDateLimit) {
		this.returnDateLimit = returnDateLimit;
	}

	public ItemsRequestItemState getState() {
		// Falls back to UNATTENDED when setState(null) cleared the field, so callers never receive
		// null here.
		return (state == null) ? ItemsRequestItemState.UNATTENDED : state;
	}

	public void setState(ItemsRequestItemState state) {
		this.state = state;
	}

	@Override
	public String toString() {
		// Prints the raw state field, so it can show null where getState reports UNATTENDED.
		return "ItemsRequestItem[itemsRequest=" + itemsRequest + ", item=" + item + ", borrowDate=" + borrowDate
				+ ", returnDateLimit=" + returnDateLimit + ", state=" + state + ']';
	}
}
