/*
 * Shows one item borrow in a form and saves it. The constructor reads the borrow from the model
 * and builds a title from its state. It then adds a feedback panel, the fields panel and a save
 * button, all bound through one CompoundPropertyModel over the same DTO. The response page is
 * resolved before any click from the search terms, page, view mode and item id, so a successful
 * save redirects to the page the Director maps to SHOW_ITEM. A failed submit only repaints the
 * feedback panel through Ajax.
 */
package es.lorvaria.desar.request.web.panel.item;

import es.aragon.dgpc.opac.web.action.OPACAction;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.action.request.ResultsActionRequest;
import es.aragon.utils.Assert;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.web.Services;
import es.lorvaria.desar.request.web.panel.borrow.BorrowFieldsPanel;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.StringResourceModel;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.impl.Director;

public class BorrowInfoPanel extends Panel {

	private static final long serialVersionUID = -2089583594248564252L;

	/**
	 * Delegates with no search terms, page 0 and no view mode; these values only feed the response
	 * page request.
	 */
	public BorrowInfoPanel(String id, IModel<ItemBorrowDTO> itemBorrowModel) {
		this(id, itemBorrowModel, null, 0, null);
	}
	
	/**
	 * @param id
	 * @param itemBorrowModel
	 * @param searchTerms terminos de busqueda de la pagina de respuesta.
	 * @param pageSelected
	 * @param showSettings
	 */
	public BorrowInfoPanel(String id, IModel<ItemBorrowDTO> itemBorrowModel, QueryDef searchTerms, int pageSelected, String showSettings) {
		super(id, itemBorrowModel);

		ItemBorrowDTO itemBorrow = itemBorrowModel.getObject();
		// Fails at construction on an empty model, since the state, item and request below are all
		// read from this DTO.
		Assert.notNull(itemBorrow);
		
		// Wraps the DTO instance itself rather than the given model. Form fields therefore bind by
		// property name to this exact object, and the save button later persists that same object.
		IModel<ItemBorrowDTO> ItemBorrowModelComp = new CompoundPropertyModel<ItemBorrowDTO>(itemBorrow);
		
		// Estado del prestamo
		String initStateStr = getString("borrow.state." + itemBorrow.getState().toString().toLowerCase() + ".label");
		
		// The localized state text fills the single parameter of the "item.borrow.title" message.
		Label newBorrowTitle = new Label("newBorrowTitle", new StringResourceModel("item.borrow.title", null, new String[]{ initStateStr }));
		add(newBorrowTitle);

		Form<ItemBorrowDTO> form = new Form<ItemBorrowDTO>("requestBorrowForm", ItemBorrowModelComp);
		// Feedback con mensajes generales
		MessageLevelFeedbackPanels filterFeedbackPanel = new MessageLevelFeedbackPanels("filterFeedBack");
		// Both the markup id and the placeholder tag are needed so an Ajax response can find and
		// repaint this panel even while it has nothing to show.
		filterFeedbackPanel.setOutputMarkupId(true);
		filterFeedbackPanel.setOutputMarkupPlaceholderTag(true ); 
		form.add(filterFeedbackPanel);
		add(form);
		
		BorrowFieldsPanel borrowField = new BorrowFieldsPanel("borrowFieldsPanel", ItemBorrowModelComp);
		form.add(borrowField);
		
		ResponsePageRef responsePage = getResponsePage(searchTerms, pageSelected, showSettings, itemBorrow);
		
		createReturnItemToArchiveButtonAndAddToPanel(form, filterFeedbackPanel, responsePage, itemBorrow);
		
	}

	/**
	 * Builds a results request carrying the search terms, page, view mode and the borrowed item's
	 * id. It then asks the Director for the page class and parameters mapped to SHOW_ITEM.
	 */
	private ResponsePageRef getResponsePage(QueryDef searchTerms, int pageSelected, String showSettings,
			ItemBorrowDTO itemBorrow) {
		ResultsActionRequest resultsActionRequest = ResultsActionRequest
				.builder(searchTerms)
				.page(pageSelected)
				.viewMode(showSettings)
				.idItem(itemBorrow.getItem().getIdEntity())
				.build();
		
		
		// Obtenemos el objeto, la pagina para la respuesta.
		return Director.get()
				.getResponsePageClassAndSettings(OPACAction.SHOW_ITEM, resultsActionRequest);
	}

	private void createReturnItemToArchiveButtonAndAddToPanel(final Form<ItemBorrowDTO> form,
			final Component ajaxRefreshComponent, 
			final ResponsePageRef responsePage,
			final ItemBorrowDTO itemBorrow) {
		Button returnItemButton = new AjaxFallbackButton("saveButton", form) {
			private static final long serialVersionUID = 1L;
			
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				// Saves the borrow first and then its parent request, both taken from the DTO the
				// form fields wrote into, before redirecting.
				Services.get().getItemBorrowService().saveEntity(itemBorrow);
				Services.get().getItemsRequestService().saveEntity(itemBorrow.getRequest());
				
				setResponsePage(responsePage.getResponsePageClass(), responsePage.getResponseParameters());
			}
			
			// Runs when form processing fails; only the feedback panel is added to the Ajax
			// response so its messages appear.
			protected void onError(AjaxRequestTarget target, Form<?> form) {
				target.addComponent(ajaxRefreshComponent);
			}
		};
		
		// Keeps a placeholder in the markup so the button can be located by Ajax even when it is
		// not visible.
		returnItemButton.setOutputMarkupPlaceholderTag(true);
		form.add(returnItemButton);
	}

}
