/*
 * Holds the criteria of a borrow search as a serializable bean. The criteria are a free text,
 * department, petitioner, priority, record centre, request type, a list of borrow states, and
 * from/to date pairs for the borrow date, the return deadline, the actual return and the request
 * date. Every field starts null except states, which the constructor seeds with BORROWED, so a
 * fresh form already narrows to items on loan. Priority and record centre each have two
 * getter/setter pairs that read and write the same field, so binding by either property name
 * reaches one value.
 */
package es.lorvaria.desar.request.web.panel.borrow.refine;

import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class BorrowFilterPanelForm implements Serializable {

	private static final long serialVersionUID = -2807233415916595798L;

	private String borrowSearchText;

	private String borrowDepartment;
	private Date borrowDateFrom;
	private Date borrowDateTo;
	private Date returnDateLimitFrom;
	/**
	 * The field is spelled with a lowercase "to", but its accessors are
	 * getReturnDateLimitTo/setReturnDateLimitTo. Anything binding by accessor name must therefore
	 * use returnDateLimitTo.
	 */
	private Date returnDateLimitto;

	private Date returnDateFrom;
	private Date returnDateTo;

	private Date requestDateFrom;
	private Date requestDateTo;

	/**
	 * Starts as a one-element list holding BORROWED.
	 */
	private List<ItemBorrowState> states = new LinkedList<ItemBorrowState>();
	private String borrowPetitioner;

	private String borrowPriority;
	private String borrowRecordCenter;

	private ItemsRequestType requestType;

	/**
	 * Seeding the state list here means an unchanged form filters on BORROWED rather than on no
	 * state at all.
	 */
	public BorrowFilterPanelForm() {
		states.add(ItemBorrowState.BORROWED);
	}

	public String getBorrowSearchText() {
		return borrowSearchText;
	}

	public void setborrowSearchText(String borrowSearchText) {
		this.borrowSearchText = borrowSearchText;
	}
	public String getBorrowDepartment() {
		return borrowDepartment;
	}

	public void setBorrowDepartment(String borrowDepartment) {
		this.borrowDepartment = borrowDepartment;
	}

	public Date getBorrowDateFrom() {
		return borrowDateFrom;
	}

	public void setBorrowDateFrom(Date borrowDateFrom) {
		this.borrowDateFrom = borrowDateFrom;
	}

	public Date getBorrowDateTo() {
		return borrowDateTo;
	}

	public void setBorrowDateTo(Date borrowDateTo) {
		this.borrowDateTo = borrowDateTo;
	}

	public Date getRequestDateFrom() {
		return requestDateFrom;
	}

	public void setRequestDateFrom(Date requestDateFrom) {
		this.requestDateFrom = requestDateFrom;
	}

	public Date getRequestDateTo() {
		return requestDateTo;
	}

	public void setRequestDateTo(Date requestDateTo) {
		this.requestDateTo = requestDateTo;
	}

	public Date getReturnDateLimitFrom() {
		return returnDateLimitFrom;
	}

	public void setReturnDateLimitFrom(Date returnDateLimitFrom) {
		this.returnDateLimitFrom = returnDateLimitFrom;
	}

	public Date getReturnDateLimitTo() {
		return returnDateLimitto;
	}

	public void setReturnDateLimitTo(Date returnDateLimitto) {
		this.returnDateLimitto = returnDateLimitto;
	}

	/**
	 * Returns the live list rather than a copy, so a caller that adds or removes states changes
	 * this form directly.
	 */
	public List<ItemBorrowState> getStates() {
		return this.states;
	}

	/**
	 * Replaces the list reference, so the default BORROWED entry is dropped; the new list is then
	 * shared with the caller.
	 */
	public void setStates(List<ItemBorrowState> states) {
		this.states = states;
	}

	public String getBorrowPetitioner() {
		return borrowPetitioner;
	}

	public void setBorrowPetitioner(String borrowPetitioner) {
		this.borrowPetitioner = borrowPetitioner;
	}

	public String getBorrowPriority() {
		return borrowPriority;
	}

	public Date getReturnDateFrom() {
		return returnDateFrom;
	}

	public void setReturnDateFrom(Date returnDateFrom) {
		this.returnDateFrom = returnDateFrom;
	}

	public Date getReturnDateTo() {
		return returnDateTo;
	}

	public void setReturnDateTo(Date returnDateTo) {
		this.returnDateTo = returnDateTo;
	}

	/**
	 * Alias of getBorrowPriority, so bindings under the property name "priority" reach the
	 * borrowPriority field.
	 */
	public String getPriority() {
		return getBorrowPriority();
	}

	public void setBorrowPriority(String borrowPriority) {
		this.borrowPriority = borrowPriority;
	}

	public void setPriority(String priority) {
		this.setBorrowPriority(priority);
	}

	public String getBorrowRecordCenter() {
		return borrowRecordCenter;
	}

	/**
	 * Alias of getBorrowRecordCenter, for bindings under the property name "recordCenter".
	 */
	public String getRecordCenter() {
		return getBorrowRecordCenter();
	}

	public void setBorrowRecordCenter(String borrowRecordCenter) {
		this.borrowRecordCenter = borrowRecordCenter;
	}

	public void setRecordCenter(String recordCenter) {
		this.setBorrowRecordCenter(recordCenter);
	}

	/**
	 * The accessors are named after the type, so the bean property is itemsRequestType, not
	 * requestType.
	 */
	public ItemsRequestType getItemsRequestType() {
		return requestType;
	}

	public void setItemsRequestType(ItemsRequestType requestType) {
		this.requestType = requestType;
	}

	/**
	 * The output leaves out borrowSearchText, requestDateFrom, requestDateTo and requestType, so
	 * two forms can print the same and still differ in those fields.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BorrowFilterPanelForm [borrowDepartment=");
		builder.append(borrowDepartment);
		builder.append(", borrowDateFrom=");
		builder.append(borrowDateFrom);
		builder.append(", borrowDateTo=");
		builder.append(borrowDateTo);
		builder.append(", returnDateLimitFrom=");
		builder.append(returnDateLimitFrom);
		builder.append(", returnDateLimitTo=");
		builder.append(returnDateLimitto);
		builder.append(", returnDateFrom=");
		builder.append(returnDateFrom);
		builder.append(", returnDateTo=");
		builder.append(returnDateTo);
		builder.append(", states=");
		builder.append(states);
		builder.append(", borrowPetitioner=");
		builder.append(borrowPetitioner);
		builder.append(", borrowPriority=");
		builder.append(borrowPriority);
		builder.append(", borrowRecordCenter=");
		builder.append(borrowRecordCenter);
		builder.append("]");
		return builder.toString();
	}
	
	

}
