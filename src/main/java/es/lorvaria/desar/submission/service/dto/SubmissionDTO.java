package es.lorvaria.desar.submission.service.dto;

import es.aragon.service.dto.AbstractBaseEntityDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Submission data carried between layers; equality covers every field, including the inherited
 * idEntity.
 */
public class SubmissionDTO extends AbstractBaseEntityDTO {

	private static final long serialVersionUID = -153650189542447759L;

	/**
	 * Accession number.
	 */
	private String accessionNumber;

	/**
	 * The section, documentType and serie fields each have separate Input and Select accessors
	 * that all share this one field.
	 */
	private String section;

	private String documentType;

	private String serie;
	/**
	 * Observations about this submission.
	 */
	private String observations;
	/**
	 * Date when this submission has been created in the application.
	 */
	private Date creationTime;
	/**
	 * Date when this submission has been accondicionated.
	 */
	private Date accondicionatedTime;
	/**
	 * Submission files and instances.
	 */
	private List<SubmissionDetailDTO> details = new ArrayList<>();
	/**
	 * State.
	 */
	private SubmissionStateDTO state;

	/**
	 * Sender name.
	 */
	private String senderName;

	/**
	 * Department.
	 */
	private String department;

	/**
	 * Attachment source path.
	 */
	private String attachmentSource;

	public String getAttachmentSource() {
		return attachmentSource;
	}

	public void setAttachmentSource(String attachmentSource) {
		this.attachmentSource = attachmentSource;
	}

	/**
	 * Getter for property 'accessionNumber'.
	 *
	 * @return Value for property 'accessionNumber'.
	 */
	public String getAccessionNumber() {
		return accessionNumber;
	}

	/**
	 * Setter for property 'accessionNumber'.
	 *
	 * @param accessionNumber
	 *            Value to set for property 'accessionNumber'.
	 */
	public void setAccessionNumber(String accessionNumber) {
		this.accessionNumber = accessionNumber;
	}

	/**
	 * Getter for property 'observations'.
	 *
	 * @return Value for property 'observations'.
	 */
	public String getObservations() {
		return observations;
	}

	/**
	 * Setter for property 'observations'.
	 *
	 * @param observations
	 *            Value to set for property 'observations'.
	 */
	public void setObservations(String observations) {
		this.observations = observations;
	}

	/**
	 * Getter for property 'creationTime'.
	 *
	 * @return Value for property 'creationTime'.
	 */
	public Date getCreationTime() {
		return creationTime;
	}

	/**
	 * Setter for property 'creationTime'.
	 *
	 * @param creationTime
	 *            Value to set for property 'creationTime'.
	 */
	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	/**
	 * Getter for property 'accondicionatedTime'.
	 *
	 * @return Value for property 'accondicionatedTime'.
	 */
	public Date getAccondicionatedTime() {
		return accondicionatedTime;
	}

	/**
	 * Setter for property 'accondicionatedTime'.
	 *
	 * @param accondicionatedTime
	 *            Value to set for property 'accondicionatedTime'.
	 */
	public void setAccondicionatedTime(Date accondicionatedTime) {
		this.accondicionatedTime = accondicionatedTime;
	}

	/**
	 * Getter for property 'details'.
	 *
	 * @return Value for property 'details'.
	 */
	public List<SubmissionDetailDTO> getDetails() {
		// Returns the live list, not a copy. Changes made by the caller alter this DTO and its
		// equals and hashCode.
		return details;
	}

	/**
	 * Setter for property 'details'.
	 *
	 * @param details
	 *            Value to set for property 'details'.
	 */
	public void setDetails(List<SubmissionDetailDTO> details) {
		// Stores the given reference as is. Passing null replaces the empty list set at
		// construction, so getDetails() can then return null.
		this.details = details;
	}

	/**
	 * Getter for property 'state'.
	 *
	 * @return Value for property 'state'.
	 */
	public SubmissionStateDTO getState() {
		return state;
	}

	/**
	 * Setter for property 'state'.
	 *
	 * @param state
	 *            Value to set for property 'state'.
	 */
	public void setState(SubmissionStateDTO state) {
		this.state = state;
	}

	/**
	 * Getter for property 'senderName'.
	 *
	 * @return Value for property 'senderName'.
	 */
	public String getSenderName() {
		return senderName;
	}

	/**
	 * Setter for property 'senderName'.
	 *
	 * @param senderName
	 *            Value to set for property 'senderName'.
	 */
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/**
	 * Getter for property 'department'.
	 *
	 * @return Value for property 'department'.
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * Setter for property 'department'.
	 *
	 * @param department
	 *            Value to set for property 'department'.
	 */
	public void setDepartment(String department) {
		this.department = department;
	}

	public String getSerie() {
		return serie;
	}

	public String getDocumentType() {
		return documentType;
	}

	public String getSection() {
		return section;
	}

	/**
	 * Input and Select setters overwrite the same field, so the last call wins. For example,
	 * setSectionInput("A") followed by setSectionSelect("B") leaves section as "B", and
	 * getSectionInput() then also returns "B".
	 */
	public void setSectionInput(String sectionInput) {
		this.section = sectionInput;
	}

	public String getSectionInput() {
		return section;
	}

	public void setSectionSelect(String sectionSelect) {
		this.section = sectionSelect;
	}

	public String getSectionSelect() {
		return section;
	}

	/**
	 * Same shared-field rule as section: whichever documentType setter runs last decides the
	 * value.
	 */
	public void setDocumentTypeInput(String documentTypeInput) {
		this.documentType = documentTypeInput;
	}

	public String getDocumentTypeInput() {
		return documentType;
	}

	public void setDocumentTypeSelect(String documentTypeSelect) {
		this.documentType = documentTypeSelect;
	}

	public String getDocumentTypeSelect() {
		return documentType;
	}

	/**
	 * Same shared-field rule as section: whichever serie setter runs last decides the value.
	 */
	public void setSerieInput(String serieInput) {
		this.serie = serieInput;
	}

	public String getSerieInput() {
		return serie;
	}

	public void setSerieSelect(String serieSelect) {
		this.serie = serieSelect;
	}

	public String getSerieSelect() {
		return serie;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Because classes are compared with getClass, an instance of a subclass is never equal to
		// a plain SubmissionDTO.
		if (o == null || getClass() != o.getClass())
			return false;
		SubmissionDTO that = (SubmissionDTO) o;
		// Two DTOs with the same idEntity but any differing field, including details, are unequal.
		// state is an enum, so == is enough.
		return Objects.equals(idEntity, that.idEntity) && Objects.equals(accessionNumber, that.accessionNumber)
				&& Objects.equals(section, that.section) && Objects.equals(documentType, that.documentType)
				&& Objects.equals(serie, that.serie) && Objects.equals(observations, that.observations)
				&& Objects.equals(creationTime, that.creationTime)
				&& Objects.equals(accondicionatedTime, that.accondicionatedTime) && Objects.equals(details, that.details)
				&& state == that.state && Objects.equals(senderName, that.senderName)
				&& Objects.equals(department, that.department) && Objects.equals(attachmentSource, that.attachmentSource);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals. Changing any of them while the object sits in a
		// hash-based collection makes it unreachable there.
		return Objects.hash(idEntity, accessionNumber, section, documentType, serie, observations, creationTime,
				accondicionatedTime, details, state, senderName, department, attachmentSource);

	}

	@Override
	public String toString() {
		// Includes the full details list and observations, so output grows with the number of
		// details.
		return "SubmissionDTO{" + "idEntity=" + idEntity + ", accessionNumber='" + accessionNumber + '\''
				+ ", section='" + section + '\'' + ", documentType='" + documentType + '\'' + ", serie='" + serie + '\''
				+ ", observations='" + observations + '\'' + ", creationTime=" + creationTime
				+ ", accondicionatedTime=" + accondicionatedTime + ", details=" + details + ", state=" + state
				+ ", senderName='" + senderName + '\'' + ", department='" + department + '\'' + ", attachmentSource='"
				+ attachmentSource + '\'' + '}';

	}
}
