/*
 * Holds the filter values for submissions as plain properties: an accession number, a date range,
 * department, sender and the chosen states. It implements Serializable, so every field type must
 * stay serializable.
 */
package es.lorvaria.desar.submission.web.panel.refine;

import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Values of the submission filter panel. The property names equal the ids of the form components
 * bound through the panel's compound model.
 */
public class AddFilterPanelForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessionNumber;
	/**
	 * Nothing here checks that dateFrom comes before dateTo, and either may be null.
	 */
	private Date dateFrom;
	private Date dateTo;
	private String department;
	/**
	 * Starts as an empty list, so getStates returns null only after setStates(null).
	 */
	private List<SubmissionStateDTO> states = new LinkedList<SubmissionStateDTO>();
	private String sender;

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public void setAccessionNumber(String accessionNumber) {
		this.accessionNumber = accessionNumber;
	}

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

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public List<SubmissionStateDTO> getStates() {
		return states;
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setStates(List<SubmissionStateDTO> states) {
		this.states = states;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
}
