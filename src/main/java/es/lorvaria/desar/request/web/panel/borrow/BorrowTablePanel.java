/*
 * Builds a borrow listing made of a collapsible filter panel and an entity table whose columns,
 * export fields and state labels depend on whether the current user is a request emisor or a
 * receiver and on boolean settings. The constructor first copies those settings into a per-panel
 * settings object, then creates one data provider from the query definition in the model. The
 * table's overridden callbacks later read that same settings object, provider and query
 * definition, so the visible columns and the exported fields are decided by the flags fixed during
 * construction. Signature cells open an item detail modal and fall back to an error message if
 * building the link fails.
 */
package es.lorvaria.desar.request.web.panel.borrow;

import es.aragon.auth.utils.CRUDRoles;
import es.aragon.dgpc.opac.service.ReferenceCodeBuilderItemAdaptor;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.utils.Strings;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.CollapseLink;
import es.aragon.web.wicket.components.modal.ConfirmationDialogPanel;
import es.aragon.web.wicket.components.table.columns.DatePropertyColumn;
import es.aragon.web.wicket.entity.components.table.EntityTablePanel;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.web.action.RequestAction;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.action.borrow.ItemBorrowDetailsPageRequest;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.auth.table.BorrowTableEditLinkPermissions;
import es.lorvaria.desar.request.web.columns.BorrowStatePropertyColumn;
import es.lorvaria.desar.request.web.panel.borrow.refine.RefineBorrowPanel;
import es.lorvaria.desar.request.web.panel.item.modal.ItemDetailModalPanel;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;
import es.lorvaria.desar.request.web.util.BorrowDataProvider;
import es.lorvaria.desar.request.web.util.RequestUserUtils;
import es.lorvaria.desar.request.web.util.RequestWebSettings;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.nubarchiva.core.settings.NubaSetting;
import org.nubarchiva.opac.utils.converter.isad.ISADItemFactory;

public class BorrowTablePanel extends Panel {

	private static final long serialVersionUID = -5524378066574342181L;

	protected static final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");	

	/**
	 * The model's query definition is shared three ways: the refine panel edits it, the data
	 * provider is built from it, and the edit page request is built from it.
	 */
	public BorrowTablePanel(final String id, final IModel<BorrowQueryDef> model) {
		super(id, model);
		
		//Ajuste de borrowTablePanelSettings
		if (requestUserUtils.userIsRequestEmisor()) {
			borrowTablePanelSettings.setReturnDateLimitVisible(
					!nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_EMISOR_BORROW_LIMIT_RETURNDATE));
		} else {
			borrowTablePanelSettings.setReturnDateLimitVisible(
					!nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_RECEIVER_BORROW_LIMIT_RETURNDATE));
		}

		borrowTablePanelSettings.setReturnDateVisible(
				nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_SHOW_BORROW_COLUMN_RETURNDATE));
		
		borrowTablePanelSettings.setRequestDateVisible(
				nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_SHOW_BORROW_COLUMN_REQUESTDATE));
		
		final BorrowQueryDef terms = model.getObject();
		// The provider is created once and kept in a field, so getDataProvider returns this same
		// instance on every call.
		borrowDataProvider = new BorrowDataProvider(terms);
		final RefineBorrowPanel refineBorrowPanel = new RefineBorrowPanel("refineBorrows", model);
		// The collapse link is given the refine panel it toggles, and both components are added to
		// this panel.
		this.add(createCollapsableLink(refineBorrowPanel));
		this.add(refineBorrowPanel);
		
		final SessionModel baseSession = (SessionModel)getSession();

		// The permissions object and the session user are handed to the table so it can decide
		// which edit links to show.
		final EntityTablePanel table = new EntityTablePanel("dataTable", new EntityTablePanel.EntityTablePanelSettings(new BorrowTableEditLinkPermissions(), baseSession.getUser())) {

			private static final long serialVersionUID = 1L;

			public IColumn<?>[] getColumns() {			
				// Keeps a reference to the table itself so the state column below can resolve its
				// resource strings through the table's getString.
				final EntityTablePanel tablePanel = this;
				final ArrayList<IColumn> columns = new ArrayList<IColumn>();
				columns.add(new AbstractColumn<String>(new ResourceModel("borrow.documents.signature.header.label")) {

					private static final long serialVersionUID = 1L;

					public void populateItem(
							final Item cellItem,
							final String componentId,
							final IModel rowModel) {
						ItemBorrowDTO borrowDTO = (ItemBorrowDTO) rowModel.getObject();
						ItemOpacDTO borrowItem = borrowDTO.getItem();
						IModel<String> signatureLinkModel = null;
						// A borrow with no stored signature shows a localized placeholder.
						// Otherwise the text displayed is a reference code built from the item,
						// not the stored signature string.
						if (Strings.isEmpty(borrowDTO.getSignature())) {
							signatureLinkModel = new ResourceModel("borrow.nosignature.label");
						} else {
							String signature = referenceCodeBuilderItemAdaptor.getReferenceCode(borrowDTO.getItem());
							signatureLinkModel = new Model<String>(signature);
						}
						// The item id is captured here so the click handler can load the detail
						// modal later.
						Integer idItem = borrowItem.getIdEntity();

						// If anything in this block throws, the catch adds a hidden, inert link
						// and makes the authorization error label visible, so the cell still
						// receives a fragment with the same child ids.
						try{
							Link<String> linkToItemDetail = new AjaxFallbackLink<String>("signature"){
							
								private static final long serialVersionUID = 1L;
	
								@Override
								public void onClick(AjaxRequestTarget target) {
									// A null target means the click came through the non-Ajax
									// fallback, and in that case nothing happens.
									if (null != target) {
										ConfirmationDialogPanel confirmationDialogPanel = new ConfirmationDialogPanel();
										Component content = new ItemDetailModalPanel(confirmationDialogPanel.getContentId(), new Model<Integer>(idItem));
										// The detail content is disabled, so the modal shows the
										// item as read-only, with only a close action.
										content.setEnabled(false);
										confirmationDialogPanel.show(target, "", content, this, ConfirmationDialogPanel.Action.CLOSE);
									}
								}
	
							};
	
							linkToItemDetail.add(new Label("signatureLabel", signatureLinkModel));
							cellItem.add(createSignatureCellContent(componentId, linkToItemDetail, false));
						}catch(Exception ex){
							Link<String> linkToItemDetail = new Link<String>("signature"){
							
								private static final long serialVersionUID = -3074526139957999788L;
	
								@Override
								public void onClick() {
									return;						
								}
	
							};
							
							linkToItemDetail.add(new Label("signatureLabel", ""));
							linkToItemDetail.setVisible(false);
							cellItem.add(createSignatureCellContent(componentId, linkToItemDetail, true));
						}
					}
				});

				// Only receivers see the department column, and it sorts on request.department.
				// Export follows the same rule.
				if(requestUserUtils.userIsRequestReceiver()){
					columns.add(new AbstractColumn<String>(new ResourceModel("borrow.department.header.label"),"request.department"){

						private static final long serialVersionUID = 1L;

						public void populateItem(
								final Item cellItem,
								final String componentId,
								final IModel rowModel) {
							ItemBorrowDTO borrowDTO = (ItemBorrowDTO) rowModel.getObject();
							String department = borrowDTO.getRequest().getDepartment();
							cellItem.add(new Label(componentId, new Model<String>(department)));
						}
					});	
				}
				columns.add(new AbstractColumn<String>(new ResourceModel("borrow.documents.description.header.label")) {

					private static final long serialVersionUID = 1L;

					public void populateItem(
							final Item cellItem,
							final String componentId,
							final IModel rowModel) {
						ItemBorrowDTO borrowDTO = (ItemBorrowDTO) rowModel.getObject();
						ItemOpacDTO borrowItem = borrowDTO.getItem();
						// The title comes from the item's MARC record as converted by the ISAD
						// factory.
						String titleValue = isadItemFactory.build(borrowItem.getMarcRecord()).getTitle(); 								
						// Escaping is turned off, so any markup in the title is rendered as HTML
						// instead of being shown as text.
						cellItem.add(new Label(componentId, new Model<String>(titleValue)).setEscapeModelStrings(false));
					}

				});
				
				columns.add(new DatePropertyColumn(new ResourceModel("borrow.borrowdate.header.label"),"borrowDate","borrowDate","dd/MM/yyyy"));

				// These optional date columns depend on the flags fixed in the constructor. Fixed
				// columns use dd/MM/yyyy, while the request date column uses the pattern from the
				// web settings.
				if (borrowTablePanelSettings.isReturnDateLimitVisible()){
					columns.add(new DatePropertyColumn(new ResourceModel("borrow.returnDateLimit.header.label"),"returnDateLimit","returnDateLimit","dd/MM/yyyy"));
				}

				if (borrowTablePanelSettings.isReturnDateVisible()){
					columns.add(new DatePropertyColumn(new ResourceModel("borrow.returnDate.header.label"),"returnDate","returnDate","dd/MM/yyyy"));
				}
				
				if (borrowTablePanelSettings.isRequestDateVisible()){
					columns.add(new DatePropertyColumn(new ResourceModel("borrow.requestdate.header.label"),"request.requestDate","request.requestDate", requestWebSettings.getRequestTimeDatePattern()));
				}

				columns.add(new BorrowStatePropertyColumn(new ResourceModel("borrow.state.header.column"),"state","state"){

					private static final long serialVersionUID = 1L;

					@Override
					public String getStateLabel(ItemBorrowState state) {
						// The label key is built from the lower-cased state text, so a state
						// printing as LENT gives borrow.state.lent.label, or
						// borrow.state.requestEmisor.lent.label for emisors.
						if (requestUserUtils.userIsRequestEmisor()) {
							return tablePanel.getString("borrow.state.requestEmisor." + state.toString().toLowerCase() + ".label");
						} else {
							return tablePanel.getString("borrow.state." + state.toString().toLowerCase() + ".label");
						}
					}
				});

				return columns.toArray(new IColumn[columns.size()]);				
			}

			@Override
			public int getCRUDFunctionsImplemented() {
				return 7680;
			}

			@Override
			public CRUDRoles getRolesNeededforCRUD() {
				return requestAuthorizations.getBorrowCRUD();
			}

			@Override
			public String[] getExportProperties() {
				// The export fields mirror the visible columns using the same user check and
				// flags. Export writes the signature and request.description properties, and the
				// request date is exported only for receivers, through the additional properties.
				List<String> exportProperties = new ArrayList<String>();
				
				exportProperties.add("signature");
				if (requestUserUtils.userIsRequestReceiver()) {
					exportProperties.add("request.department");
				}
				exportProperties.add("request.description");
				exportProperties.add("borrowDate");
				if (borrowTablePanelSettings.isReturnDateLimitVisible()) {
					exportProperties.add("returnDateLimit");
				}
				if (borrowTablePanelSettings.isReturnDateVisible()){
					exportProperties.add("returnDate");
				}
				exportProperties.add("state");
				
				if (requestUserUtils.userIsRequestReceiver()) {
					addAditionalProperties(exportProperties);
				}
				
				return exportProperties.toArray(new String[exportProperties.size()]);
			}

			private void addAditionalProperties(List<String> exportProperties) {
				exportProperties.add("recordCenter");
				exportProperties.add("request.petitioner");
				exportProperties.add("request.reason");
				exportProperties.add("request.archiveComments");
				exportProperties.add("request.notes");
				exportProperties.add("request.requestDate");
				exportProperties.add("request.resolutionDate");
				exportProperties.add("request.type");
				exportProperties.add("request.state");
				// Contact and identity fields are added only when the setting read by
				// isExternalRequestDisabled is false.
				if (!isExternalRequestDisabled()) {
					exportProperties.add("request.dni");
					exportProperties.add("request.address");
					exportProperties.add("request.phone");
					exportProperties.add("request.email");
				}
				exportProperties.add("request.priority");
			}

		  private Boolean isExternalRequestDisabled() {
				return nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE);
			}
			
			@Override
	    public Page newEditPage(Integer idEntity, FormMode formMode) {
				// The details request carries the same query definition as the table, together
				// with the form mode and entity id, and Director resolves it into the response
				// page.
				ItemBorrowDetailsPageRequest actionRequest = 
						new ItemBorrowDetailsPageRequest(terms);
				actionRequest.setFormMode(formMode);
				actionRequest.setIdEntity(idEntity);
				actionRequest.setTitle(getString("borrow.title"));
				return Director.get().getResponsePage(RequestAction.SHOW_BORROW_DETAILS, actionRequest);
			}

			@Override
	    public ISortableDataProvider<ItemBorrowDTO> getDataProvider() {
	      return borrowDataProvider;   
	    }

			@Override
			public String getPluralHumanEntityName() {
				return getString("borrow.title");
			}

		};

		// The title is read once, when the table is created, using the same string as the plural
		// entity name.
		table.setTableTitle(table.getPluralHumanEntityName());

		this.add(table);

	}

	/**
	 * The label starts with the show text. The false passed to CollapseLink is its third
	 * constructor argument, and its meaning is defined by CollapseLink.
	 */
	private CollapseLink createCollapsableLink(final Component filterPanel) {
		final Label label = new Label("refineBorrowLabel", new ResourceModel("borrow.filter.show"));
		final CollapseLink showRefineBorrowsLink = new CollapseLink("refineBorrowLink", filterPanel, false) {

			@Override
			public void onClick(AjaxRequestTarget ajaxRequestTarget) {
				// The base click runs first, so the visibility check below sees the state after
				// the toggle. A visible filter gets the hide text, and a hidden one gets the show
				// text.
				super.onClick(ajaxRequestTarget);
				label.setDefaultModel(filterPanel.isVisible() ? new ResourceModel("borrow.filter.hide") : new ResourceModel("borrow.filter.show"));
			}

		};

		showRefineBorrowsLink.add(label);
		return showRefineBorrowsLink;
	}
	
	/**
	 * The fragment markup is looked up on the outer panel through BorrowTablePanel.this, which
	 * lets the anonymous column classes use it. The same authorization error label is always
	 * added, and it is visible only when the flag is true.
	 */
	final Fragment createSignatureCellContent(String componentId, Link linkToItemDetail, boolean isExceptionMessageVisible) {
		final Fragment itemSignatureFragment = new Fragment(componentId, "itemSignature", BorrowTablePanel.this);
		itemSignatureFragment.add(linkToItemDetail);
		Label signatureLabelException = new Label("signatureLabelException", getString("borrow.authException"));
		signatureLabelException.setVisible(isExceptionMessageVisible);
		itemSignatureFragment.add(signatureLabelException);
		return itemSignatureFragment;
	}

	@SpringBean(name = "itemBorrowService")
	IItemBorrowService itemBorrowService;

	@SpringBean
	ISADItemFactory isadItemFactory; 

	@SpringBean
	RequestAuthorizations requestAuthorizations;

	@SpringBean
	RequestUserUtils requestUserUtils;
	
	@SpringBean
	NubaSetting nubaSetting;
	
	@SpringBean
	RequestWebSettings requestWebSettings; 

	@SpringBean
	ReferenceCodeBuilderItemAdaptor referenceCodeBuilderItemAdaptor;

	/**
	 * Assigned once in the constructor and returned by the table's getDataProvider.
	 */
	BorrowDataProvider borrowDataProvider;
	
	/**
	 * Holds the column visibility flags. It is Serializable because the panel that owns it is
	 * serialized along with the page.
	 */
	class BorrowTablePanelSettings implements Serializable{
		
		/**
		 * Defaults in effect until the constructor runs: the return date limit is shown, and the
		 * return date and request date are hidden. The constructor overwrites all three.
		 */
		private boolean isReturnDateLimitVisible=true;
		private boolean isReturnDateVisible=false;
		private boolean isRequestDateVisible=false;
		
		public BorrowTablePanelSettings() {}
		
		public boolean isReturnDateLimitVisible() {
			return isReturnDateLimitVisible;
		}
		
		public void setReturnDateLimitVisible(boolean isReturnDateLimitVisible) {
			this.isReturnDateLimitVisible = isReturnDateLimitVisible;
		}
		
		public boolean isReturnDateVisible() {
			return isReturnDateVisible;
		}
		
		public void setReturnDateVisible(boolean isReturnDateVisible) {
			this.isReturnDateVisible = isReturnDateVisible;
		}
		
		public boolean isRequestDateVisible() {
			return isRequestDateVisible;
		}
		
		public void setRequestDateVisible(boolean isRequestDateVisible) {
			this.isRequestDateVisible = isRequestDateVisible;
		}
	}
	
	/**
	 * A field initializer, so it is already set when the constructor body writes to it.
	 */
	BorrowTablePanelSettings borrowTablePanelSettings = new BorrowTablePanelSettings();
	
}
