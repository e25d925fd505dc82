/*
 * Carries the seven text fields of a submission line plus the idEntity it inherits, and its
 * setters store values unchecked. equals and hashCode read the same eight values, so a line kept
 * in a HashSet or used as a HashMap key must not change while stored, or it can no longer be
 * found.
 */
package es.lorvaria.desar.submission.service.dto;

import es.aragon.service.dto.AbstractBaseEntityDTO;

import java.util.Objects;

/**
 * One line of a submission carried between layers. Lines not yet saved carry a negative idEntity,
 * so equality over idEntity and every field tells apart two lines with the same values.
 */
public class SubmissionDetailDTO extends AbstractBaseEntityDTO {

	private static final long serialVersionUID = 1L;

	private String idOrder;

	private String idExpedient;

	private String serie;

	private String description;

	private String years;

	private String sourceCallNumber;

	private String expurgation;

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

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a
		// SubmissionDetailDTO, even with identical values.
		if (o == null || getClass() != o.getClass())
			return false;
		SubmissionDetailDTO that = (SubmissionDetailDTO) o;
		// Objects.equals treats two nulls as equal. Example: two unsaved lines with identical text
		// but idEntity -1 and -2 are different; with the same idEntity and the same text they are
		// equal.
		return Objects.equals(idEntity, that.idEntity) && Objects.equals(idOrder, that.idOrder)
				&& Objects.equals(idExpedient, that.idExpedient) && Objects.equals(serie, that.serie)
				&& Objects.equals(description, that.description) && Objects.equals(years, that.years)
				&& Objects.equals(sourceCallNumber, that.sourceCallNumber) && Objects.equals(expurgation, that.expurgation);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals. A field added to one must also be added to the other, or
		// equal lines could hash differently.
		return Objects.hash(idEntity, idOrder, idExpedient, serie, description, years, sourceCallNumber, expurgation);
	}

	@Override
	public String toString() {
		// idEntity is printed bare and the other fields inside quotes, so a null text field shows
		// as 'null'.
		return "SubmissionDetailDTO{" + "idEntity=" + idEntity + ", idOrder='" + idOrder + '\'' + ", idExpedient='"
				+ idExpedient + '\'' + ", serie='" + serie + '\'' + ", description='" + description + '\'' + ", years='"
				+ years + '\'' + ", sourceCallNumber='" + sourceCallNumber + '\'' + ", expurgation='" + expurgation + '\''
				+ '}';
	}
}
