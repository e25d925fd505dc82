/*
 * Holds submission search filters as a plain bean, with one unchecked getter and setter per field,
 * and every field starts null. SearchSubmissionsRequestDTO extends it with ordering and paging.
 */
package es.lorvaria.desar.submission.service.dto.search;

import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;

import java.util.Arrays;
import java.util.Date;

/**
 * Search filters for submissions. A null filter, and a null or empty states array, leave that
 * criterion out.
 */
public class SearchSubmissionsCountRequestDTO {

	private String accessionNumber;
	private String section;
	private String sender;
	/**
	 * startCreationTime and endCreationTime are separate Date fields; nothing here checks that the
	 * start comes before the end.
	 */
	private Date startCreationTime;
	private Date endCreationTime;
	/**
	 * The array is stored and returned as the same instance, so changing an element through
	 * getStates changes this request.
	 */
	private SubmissionStateDTO[] states;
	private String department;

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public void setAccessionNumber(String accessionNumber) {
		this.accessionNumber = accessionNumber;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public Date getStartCreationTime() {
		return startCreationTime;
	}

	public void setStartCreationTime(Date startCreationTime) {
		this.startCreationTime = startCreationTime;
	}

	public Date getEndCreationTime() {
		return endCreationTime;
	}

	public void setEndCreationTime(Date endCreationTime) {
		this.endCreationTime = endCreationTime;
	}

	public SubmissionStateDTO[] getStates() {
		return states;
	}

	public void setStates(SubmissionStateDTO[] states) {
		this.states = states;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	@Override
	public String toString() {
		// getSimpleName names the runtime class, so a subclass prints its own name.
		// Arrays.toString lists the states, or prints "null" for a null array.
		return getClass().getSimpleName() + "{" +
				"accessionNumber='" + accessionNumber + '\'' +
				", section='" + section + '\'' +
				", sender='" + sender + '\'' +
				", startCreationTime=" + startCreationTime +
				", endCreationTime=" + endCreationTime +
				", states=" + Arrays.toString(states) +
				", department='" + department + '\'' +
				'}';
	}
}
