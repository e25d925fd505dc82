/*
 * Describes one line of a Submission: order and file identifiers, series, description, years,
 * source call number and expurgation, all kept as text, plus a reference back to the owning
 * Submission. Getters and setters give direct access to each field, and toString prints every
 * field except that back-reference.
 */
package es.lorvaria.desar.submission.domain;

import es.aragon.domain.AbstractBaseEntity;

public class SubmissionDetail extends AbstractBaseEntity {

	private static final long serialVersionUID = 1743204893129221937L;

	/**
	 * Kept as a String, so ordering by this value compares text rather than numbers.
	 */
	private String idOrder;
    
    private String idExpedient;
    
    private String serie;

    private String description;
    
    /**
     * Free text; no range or format is parsed or checked here.
     */
    private String years;

    private String sourceCallNumber;
    
    private String expurgation;

    /**
     * Back-reference to the owning submission, null until setParentSubmission is called; adding a
     * detail to a Submission's list does not set it.
     */
    private Submission parentSubmission;

	public String getIdOrder() {
		return idOrder;
	}

	public void setIdOrder(String idOrder) {
		this.idOrder = idOrder;
	}

	public String getIdExpedient() {
		return idExpedient;
	}

	public void setIdExpedient(String idExpedient) {
		this.idExpedient = idExpedient;
	}

	public String getSerie() {
		return serie;
	}


	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getYears() {
		return years;
	}

	public void setYears(String years) {
		this.years = years;
	}

	public String getSourceCallNumber() {
		return sourceCallNumber;
	}

	public void setSourceCallNumber(String sourceCallNumber) {
		this.sourceCallNumber = sourceCallNumber;
	}

	public String getExpurgation() {
		return expurgation;
	}

	public void setExpurgation(String expurgation) {
		this.expurgation = expurgation;
	}

	public Submission getParentSubmission() {
		return parentSubmission;
	}

	public void setParentSubmission(Submission parentSubmission) {
		this.parentSubmission = parentSubmission;
	}

	@Override
	public String toString() {
		// Leaves out parentSubmission, so printing a detail never pulls in the parent's fields.
		StringBuilder builder = new StringBuilder();
		builder.append("SubmissionDetail [");
		builder.append("idOrder=");
		builder.append(idOrder);
		builder.append(", idExpedient=");
		builder.append(idExpedient);
		builder.append(", serie=");
		builder.append(serie);
		builder.append(", description=");
		builder.append(description);
		builder.append(", years=");
		builder.append(years);
		builder.append(", sourceCallNumber=");
		builder.append(sourceCallNumber);
		builder.append(", expurgation=");
		builder.append(expurgation);
		builder.append("]");
		return builder.toString();
	}

}
