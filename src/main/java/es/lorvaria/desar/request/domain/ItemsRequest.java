/*
 * Holds one request's data as a mutable bean. Three static factories fix the type and the initial
 * state, and every other member reads or writes a single field without checks. Callers fill the
 * items through the live collection that getItems returns, so the request and its caller share one
 * set.
 */
package es.lorvaria.desar.request.domain;

import es.aragon.domain.AbstractBaseEntity;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A request for archive items: a borrow, a consultation in the archive or an external request,
 * told apart by its type. New requests start REQUESTED with no items.
 */
public class ItemsRequest extends AbstractBaseEntity {

	private static final long serialVersionUID = -2216840755386424870L;

	/**
	 * Set by the factories. A plain new ItemsRequest() leaves it null, and setType can change it
	 * later.
	 */
	private ItemsRequestType type;

	/**
	 * Nothing here limits which state can follow which; setState replaces the value as given.
	 */
	private ItemsRequestState state;

	private String petitioner;

	private String department;

	private String description;

	private String reason;

	/**
	 * The factories leave this null. The getter and setter pass the same Date instance through, so
	 * changing that Date outside also changes this request.
	 */
	private Date requestDate;

	private Date resolutionDate;

	private String archiveComments;

	private String priority;

	private String notes;

	private String address;

	private String dni;

	private String email;

	private String phone;

	/**
	 * Starts as an empty HashSet, so getItems is non-null until setItems(null) is called.
	 * ItemsRequestItem's equals and hashCode decide duplicates, and an item changed after it is
	 * added may no longer be found in the set.
	 */
	private Set<ItemsRequestItem> items = new HashSet<ItemsRequestItem>();

	public static ItemsRequest newItemsRequestBorrow() {
		return newItemsRequest(ItemsRequestType.BORROW);
	}

	public static ItemsRequest newItemsRequestExternalAccess() {
		return newItemsRequest(ItemsRequestType.EXTERNAL_REQUEST);
	}

	/**
	 * Gives type REQUEST. newItemsRequestExternalAccess gives EXTERNAL_REQUEST and
	 * newItemsRequestBorrow gives BORROW.
	 */
	public static ItemsRequest newItemsRequestAccess() {
		return newItemsRequest(ItemsRequestType.REQUEST);
	}

	/**
	 * Shared by the three factories. Only type and state are set, so request date, petitioner and
	 * the other fields stay null.
	 */
	private static ItemsRequest newItemsRequest(ItemsRequestType type) {
		ItemsRequest request = new ItemsRequest();
		request.setType(type);
		request.setState(ItemsRequestState.REQUESTED);
		return request;
	}

	public ItemsRequestType getType() {
		return type;
	}

	public void setType(ItemsRequestType type) {
		this.type = type;
	}

	public ItemsRequestState getState() {
		return state;
	}

	public void setState(ItemsRequestState state) {
		this.state = state;
	}

	public String getPetitioner() {
		return petitioner;
	}

	public void setPetitioner(String petitioner) {
		this.petitioner = petitioner;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Date getRequestDate() {
		return requestDate;
	}

	public void setRequestDate(Date requestDate) {
		this.requestDate = requestDate;
	}

	public Date getResolutionDate() {
		return resolutionDate;
	}

	public void setResolutionDate(Date resolutionDate) {
		this.resolutionDate = resolutionDate;
	}

	public String getArchiveComments() {
		return archiveComments;
	}

	public void setArchiveComments(String archiveComments) {
		this.archiveComments = archiveComments;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDni() {
		return dni;
	}

	public void setDni(String dni) {
		this.dni = dni;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Set<ItemsRequestItem> getItems() {
		return items;
	}

	public void setItems(Set<ItemsRequestItem> items) {
		this.items = items;
	}

	/**
	 * Leaves out the items, whose own toString prints this request.
	 */
	@Override
	public String toString() {
		// Prints only identity, type, state, petitioner, department and request date. The
		// description and the contact fields (address, dni, email, phone) are left out.
		return "ItemsRequest [idEntity=" + getIdEntity() + ", type=" + type + ", state=" + state + ", petitioner="
				+ petitioner + ", department=" + department + ", requestDate=" + requestDate + "]";
	}
}
