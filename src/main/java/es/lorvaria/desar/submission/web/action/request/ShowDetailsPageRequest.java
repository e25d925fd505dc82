/*
 * Builds the request for showing one submission's details from a SubmissionQueryDef, pulling the
 * entity id and the form mode out of the criteria. The criteria themselves stay with the parent
 * request, and the fluent setters can override the two copied values afterwards.
 */
package es.lorvaria.desar.submission.web.action.request;

import es.aragon.web.wicket.template.FormMode;

import java.io.Serializable;
import java.util.Optional;

/**
 * 
 * Solicitud de creación de formulario de detalle de submission
 * 
 */
public class ShowDetailsPageRequest extends SearchPageRequest implements Serializable {

	private Integer idEntity;
	private FormMode formMode;

	/**
	 * 
	 * @param terms Criterio de búsqueda utilizado
	 */
	public ShowDetailsPageRequest(SubmissionQueryDef terms) {
		super(terms);

		// With null terms the parent stores null and both fields stay null; otherwise the form
		// mode string goes through FormMode.valueOf, and Optional.map leaves a null string as null
		// instead of calling valueOf.
		if (terms != null) {
			this.setFormMode(Optional.ofNullable(terms.getFormMode()).map(FormMode::valueOf).orElse(null));
			this.setIdEntity(terms.getIdEntity());
		}
	}

	/**
	 * 
	 * @return identificador de la solicitud
	 */
	public Integer getIdEntity() {
		return idEntity;
	}

	public ShowDetailsPageRequest setIdEntity(Integer idEntity) {
		this.idEntity = idEntity;
		return this;
	}

	public FormMode getFormMode() {
		return formMode;
	}

	public ShowDetailsPageRequest setFormMode(FormMode formMode) {
		this.formMode = formMode;
		return this;
	}

	@Override
	public String toString() {
		// Lists only idEntity and formMode; the inherited search terms are left out.
		StringBuilder builder = new StringBuilder();
		builder.append("ShowDetailsPageRequest [idEntity=");
		builder.append(idEntity);
		builder.append(", formMode=");
		builder.append(formMode);
		builder.append("]");
		return builder.toString();
	}
}
