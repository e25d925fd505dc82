/*
 * Holds the filter panel's chosen values as a plain bean. Every field starts null and each setter
 * stores its argument unchecked, so a from date later than its to date is kept as given.
 */
package es.lorvaria.desar.request.web.panel.refine;

import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Values of the request filter panel. Kept Serializable, so every field type must stay serializable
 * too.
 */
public class RequestFilterPanelForm implements Serializable {

	private static final long serialVersionUID = 4416391772035180817L;

	/**
	 * The getter and setter pass the same Date instance, so changing that Date after setDateFrom
	 * changes the form's value. The same holds for the other three dates.
	 */
	private Date dateFrom;
	private Date dateTo;
	private Date resolutionDateFrom;
	private Date resolutionDateTo;
	/**
	 * The list is stored and returned as the same instance, so adding or removing a state through
	 * getStates changes this form directly.
	 */
	private List<ItemsRequestState> states;
	private String department;
	private String petitioner;
	private String priority;
	/**
	 * Holds a single type, unlike states, which holds several; it stays null until set.
	 */
	private ItemsRequestType requestType;

	public Date getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
	}

	public Date getDateTo() {
		return dateTo;
	}

	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
	}

	public Date getResolutionDateFrom() {
		return resolutionDateFrom;
	}

	public void setResolutionDateFrom(Date resolutionDateFrom) {
		this.resolutionDateFrom = resolutionDateFrom;
	}

	public Date getResolutionDateTo() {
		return resolutionDateTo;
	}

	public void setResolutionDateTo(Date resolutionDateTo) {
		this.resolutionDateTo = resolutionDateTo;
	}

	public List<ItemsRequestState> getStates() {
		return states;
	}

	public void setStates(List<ItemsRequestState> states) {
		this.states = states;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPetitioner() {
		return petitioner;
	}

	public void setPetitioner(String petitioner) {
		this.petitioner = petitioner;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public ItemsRequestType getRequestType() {
		return requestType;
	}

	public void setRequestType(ItemsRequestType requestType) {
		this.requestType = requestType;
	}
}
