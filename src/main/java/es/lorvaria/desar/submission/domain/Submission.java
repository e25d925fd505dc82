/*
 * Holds one submission's header data (section, document type, series, sender, department, dates,
 * state) and its list of SubmissionDetail lines, as a plain entity built on AbstractBaseEntity. A
 * new instance starts as a draft, carries its creation time, and has an empty detail list ready to
 * fill. Callers read and change every field through getters and setters, and the details are
 * shared through the live list.
 */
package es.lorvaria.desar.submission.domain;

import es.aragon.domain.AbstractBaseEntity;
import es.lorvaria.desar.submission.type.SubmissionState;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Submission extends AbstractBaseEntity {
	
	private static final long serialVersionUID = -329521509826142915L;

	private String accessionNumber;

	private String section;

	private String documentType;

	private String serie;

	private String observations;

    private Date creationTime;

    private Date accondicionatedTime;

    /**
     * Starts as an empty mutable list, so details can be added through getDetails without calling
     * setDetails first; setDetails can later replace it, even with null.
     */
    private List<SubmissionDetail> details = new ArrayList<>();
    
    private String attachmentSource;

    /**
     * Each new submission starts as DRAFT; only setState changes it here.
     */
    private SubmissionState state = SubmissionState.DRAFT;

    private String senderName;

    private String department;
    
    public Submission() {
        // Stamped with the clock at construction, so an object filled in afterwards through
        // setCreationTime loses this value.
        creationTime = new Date(System.currentTimeMillis());
    }

	public String getAccessionNumber() {
		return accessionNumber;
	}

	public void setAccessionNumber(String accessionNumber) {
		this.accessionNumber = accessionNumber;
	}

	public String getObservations() {
		return observations;
	}

	public void setObservations(String observations) {
		this.observations = observations;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public Date getAccondicionatedTime() {
		return accondicionatedTime;
	}

	public void setAccondicionatedTime(Date accondicionatedTime) {
		this.accondicionatedTime = accondicionatedTime;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's additions or removals change this
	 * submission's details directly.
	 */
	public List<SubmissionDetail> getDetails() {
		return details;
	}

	/**
	 * Keeps the given reference as is and does not set parentSubmission on the details inside it.
	 */
	public void setDetails(List<SubmissionDetail> details) {
		this.details = details;
	}

	public SubmissionState getState() {
		return state;
	}

	public void setState(SubmissionState state) {
		this.state = state;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getAttachmentSource() {
		return attachmentSource;
	}

	/**
	 * Unlike the other setters, returns this so calls can be chained.
	 */
	public Submission setAttachmentSource(String attachmentSource) {
		this.attachmentSource = attachmentSource;
		return this;
	}
	
	@Override
	public String toString() {
		// Prints the header fields only; details and attachmentSource are left out, so the output
		// does not grow with the number of detail lines.
		StringBuilder builder = new StringBuilder();
		builder.append("Submission [");
		builder.append("section=");
		builder.append(section);
		builder.append(", accessionNumber=");
		builder.append(accessionNumber);
		builder.append(", documentType=");
		builder.append(documentType);
		builder.append(", serie=");
		builder.append(serie);
		builder.append(", observations=");
		builder.append(observations);
		builder.append(", creationTime=");
		builder.append(creationTime);
		builder.append(", accondicionatedTime=");
		builder.append(accondicionatedTime);
		builder.append(", state=");
		builder.append(state);
		builder.append(", senderName=");
		builder.append(senderName);
		builder.append(", department=");
		builder.append(department);
		builder.append("]");
		return builder.toString();
	}

}
