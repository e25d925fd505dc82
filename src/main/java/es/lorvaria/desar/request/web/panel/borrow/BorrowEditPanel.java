/*
 * Edit panel for a single item borrow that plugs borrow-specific parts into BaseEntityEditPanel: a
 * BorrowFieldsPanel for the fields, the injected itemBorrowService as entity service, and the
 * borrow title. It keeps the caller's borrow query definition, so that going back to the table
 * rebuilds the borrow search page with the same terms through Director. The settings object only
 * supplies the entity id and form mode to the super constructor.
 */
package es.lorvaria.desar.request.web.panel.borrow;

import es.aragon.service.IEntityService;
import es.aragon.web.wicket.entity.components.edit.BaseEntityEditPanel;
import es.aragon.web.wicket.template.BasePanelForm;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.web.action.RequestAction;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.action.borrow.ItemBorrowSearchPageRequest;

import java.io.Serializable;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.web.wicket.director.impl.Director;

public class BorrowEditPanel extends BaseEntityEditPanel {

	private static final long serialVersionUID = 78356951866029629L;

	/**
	 * Captured from the model once in the constructor, so later replacing the model's object does
	 * not change the terms used by newTablePage.
	 */
	private BorrowQueryDef searchTerms;

	/**
	 * Assigned only when the base class calls newFieldsPanel; until then getBorrowFieldsPanel
	 * returns null.
	 */
	private BorrowFieldsPanel borrowFieldsPanel;
	
	@SpringBean(name="itemBorrowService")
	private IItemBorrowService itemBorrowService;	
	
	public BorrowEditPanel(String id, IModel<BorrowQueryDef> model, BorrowEditPanelSettings settings) {
		// The base form gets no help page, no "ok and new" button and no head panel; settings must
		// be non-null because it is read before anything else.
		super(id, settings.getIdEntity(), settings.getFormMode(), new BasePanelForm.Settings().hasHelpPage(false).hasOkAnNewButton(false).hasHeadPanel(false));
		
		this.searchTerms = model.getObject();
	}

	@Override
	public Panel newFieldsPanel(String id, IModel model) {
		this.borrowFieldsPanel = new BorrowFieldsPanel(id, model);
		return this.borrowFieldsPanel;
	}

	@Override
	public Page newTablePage() {
		ItemBorrowSearchPageRequest borrowSearchRequest = new ItemBorrowSearchPageRequest(this.searchTerms);
		// Wraps the stored terms in a search request, so the borrow list reopens with the filters
		// the user came from.
		return Director.get().getResponsePage(RequestAction.SEARCH_BORROWS, borrowSearchRequest);
	}

	@Override
	public Page newEditHelpPage() {
		// Returning null matches hasHelpPage(false) in the constructor.
		return null;
	}

	@Override
	public IEntityService getEntityService() {
		return this.itemBorrowService;
	}

	@Override
	public String getHumanEntityName() {
		return getString("borrow.title");
	}
	
	public BorrowFieldsPanel getBorrowFieldsPanel() {
		return borrowFieldsPanel;
	}

	public void hideCloseButton() {
		// Looks up the form child by the id "cancelButton"; if no child has that id, get returns
		// null and this call throws.
		this.getForm().get("cancelButton").setVisible(false);
	}
	
	/**
	 * A mutable carrier of entity id and form mode; the panel reads both only in its constructor,
	 * so setters called afterwards have no effect on an existing panel.
	 */
	public static final class BorrowEditPanelSettings implements Serializable {

		private static final long serialVersionUID = 1L;

		private Integer idEntity;
		
		private FormMode formMode;

		public BorrowEditPanelSettings(Integer idEntity, FormMode formMode) {
			super();
			this.idEntity = idEntity;
			this.formMode = formMode;
		}

		public Integer getIdEntity() {
			return idEntity;
		}

		public void setIdEntity(Integer idEntity) {
			this.idEntity = idEntity;
		}

		public FormMode getFormMode() {
			return formMode;
		}

		public void setFormMode(FormMode formMode) {
			this.formMode = formMode;
		}

		@Override
		public String toString() {
			// Produces text such as "BorrowEditPanelSettings [idEntity=5, formMode=...]", where a
			// null id prints as "null".
			StringBuilder builder = new StringBuilder();
			builder.append("BorrowEditPanelSettings [idEntity=");
			builder.append(idEntity);
			builder.append(", formMode=");
			builder.append(formMode);
			builder.append("]");
			return builder.toString();
		}
		
		

	}


}
