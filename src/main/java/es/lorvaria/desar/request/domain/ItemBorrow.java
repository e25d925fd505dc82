/*
 * Holds one borrow record as a mutable entity: the request it belongs to, the borrowed item, its
 * state, a record center and three dates. Every field is set and read through plain accessors with
 * no checks, so null is accepted everywhere and callers decide which values are filled.
 */
package es.lorvaria.desar.request.domain;

import es.aragon.domain.AbstractBaseEntity;
import es.lorvaria.desar.request.type.ItemBorrowState;

import java.util.Date;

import org.nubarchiva.commons.domain.Item;

public class ItemBorrow extends AbstractBaseEntity {

	private static final long serialVersionUID = 3925069656656763105L;

	private ItemsRequest request;

	private Item borrowedItem;

	private ItemBorrowState state;

	private String recordCenter;

	/**
	 * The borrow date, return limit and return date are stored independently; nothing here checks
	 * their order against each other.
	 */
	private Date borrowDate;

	private Date returnDateLimit;

	private Date returnDate;

	public ItemsRequest getRequest() {
		return request;
	}

	public void setRequest(ItemsRequest request) {
		this.request = request;
	}

	public Item getBorrowedItem() {
		return borrowedItem;
	}

	public void setBorrowedItem(Item borrowedItem) {
		this.borrowedItem = borrowedItem;
	}

	public ItemBorrowState getState() {
		return state;
	}

	public void setState(ItemBorrowState state) {
		this.state = state;
	}

	public String getRecordCenter() {
		return recordCenter;
	}

	public void setRecordCenter(String recordCenter) {
		this.recordCenter = recordCenter;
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

	public Date getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(Date returnDate) {
		this.returnDate = returnDate;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ItemBorrow [request=");
		builder.append(request);
		builder.append(", borrowedItem=");
		builder.append(borrowedItem);
		builder.append(", state=");
		builder.append(state);
		builder.append(", recordCenter=");
		builder.append(recordCenter);
		builder.append("]");
		return builder.toString();
	}
}
