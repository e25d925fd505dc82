package es.lorvaria.desar.request.web.action.request;

import es.aragon.web.wicket.template.FormMode;

import java.io.Serializable;

/**
 * Extends the search request so the details page carries the search terms along with the entity
 * id, title and form mode.
 */
public class ItemsRequestDetailsPageRequest extends ItemsRequestsSearchPageRequest implements Serializable { 

	private static final long serialVersionUID = 1L;

	/**
	 * The idEntity to select.
	 */
	private Integer idEntity;
	
	/**
	 * Title to be displayed for the panel.
	 */
	private String title;
	
	/**
	 * Mode of the form {@link FormMode}.
	 */
	private FormMode formMode;

	public ItemsRequestDetailsPageRequest() {
	}

	/**
	 * @return the idEntity
	 */
	public Integer getIdEntity() {
		return idEntity;
	}

	/**
	 * @param idEntity the idEntity to set
	 */
	public void setIdEntity(Integer idEntity) {
		this.idEntity = idEntity;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the formMode
	 */
	public FormMode getFormMode() {
		return formMode;
	}

	/**
	 * @param formMode the formMode to set
	 */
	public void setFormMode(FormMode formMode) {
		this.formMode = formMode;
	}

	@Override
	public String toString() {
		// Only this class's three fields are printed; the inherited search terms are not included.
		final StringBuilder sb = new StringBuilder("ShowDetailsPageRequest [");
		sb.append("idEntity=");
		sb.append(idEntity);
		sb.append(", title=");
		sb.append(title);
		sb.append(", formMode=");
		sb.append(formMode);
		sb.append("]");
		return sb.toString();
	}

}
