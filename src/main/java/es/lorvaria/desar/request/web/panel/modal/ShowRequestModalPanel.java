/*
 * Modal that shows one request read-only: the header text comes from the show.request.title
 * resource, and the content is a RequestExtendedFieldsPanel with its editing switches turned off.
 */
package es.lorvaria.desar.request.web.panel.modal;

import es.aragon.web.wicket.components.modal.TitledModalPanel;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.web.panel.RequestExtendedFieldsPanel;
import es.lorvaria.desar.request.web.panel.RequestFieldsPanel;

import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * The Class ShowRequestModalPanel.
 * 
 */
public class ShowRequestModalPanel extends TitledModalPanel<ItemsRequestDTO> {
	
    /** The Constant serialVersionUID. */
	private static final long serialVersionUID = -7216088662007158626L;
	
	/**
	 * Instantiates a new show request modal panel.
	 *
	 * @param id the id
	 * @param model the model
	 */
	public ShowRequestModalPanel(String id, IModel<ItemsRequestDTO> model) {
		super(id, model);
	}
	

	/**
	 * The title ignores the model, so it is the same for every request.
	 */
	public String getHeadTitle(IModel<ItemsRequestDTO> model) {		
		return getString("show.request.title");
	}


	public Panel getContentPanel(String id, IModel<ItemsRequestDTO> model) {
		// Every editable flag set here is false and the add-documents link is hidden, so the panel
		// only displays the request's fields from the given model.
		RequestFieldsPanel.RequestFieldsPanelEditSettings config = new RequestFieldsPanel.RequestFieldsPanelEditSettings();
		config.setEditablePetitionerTextArea(false);
		config.setEditableReasonTextArea(false);
		config.setEditableNotesTextArea(false);
		config.setEditableArchiveComments(false);
		config.setEditableDepartment(false);
		config.setEditablePriority(false);
		config.setEditableResolutionDate(false);
		config.setVisibleAddDocsLink(false);
		return new RequestExtendedFieldsPanel(id, model, config);
	}
	


}
