/*
 * Builds a Wicket panel that lists requests in a paged entity table whose columns, export
 * properties and title depend on the setting that disables request state and on whether the
 * current user is a request receiver. The constructor takes the query definition from the model
 * and wraps it in a RequestDataProvider. It then builds an anonymous EntityTablePanel that calls
 * back into this panel for its columns, data provider and title. The same query definition object
 * is also handed to the details-page request, which writes the table's current page into it, and
 * the constructor reads that page back. The settings and the user role are read again each time
 * columns or titles are built.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.auth.utils.CRUDRoles;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.table.columns.DatePropertyColumn;
import es.aragon.web.wicket.entity.components.table.EntityTablePanel;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.web.action.RequestAction;
import es.lorvaria.desar.request.web.action.request.ItemsRequestDetailsPageRequest;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.auth.table.RequestTableEditLinkPermissions;
import es.lorvaria.desar.request.web.columns.RequestStatePropertyColumn;
import es.lorvaria.desar.request.web.columns.RequestTypePropertyColumn;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;
import es.lorvaria.desar.request.web.util.RequestDataProvider;
import es.lorvaria.desar.request.web.util.RequestUserUtils;

import java.util.ArrayList;

import org.apache.wicket.Page;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.nubarchiva.core.settings.NubaSetting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestTablePanel extends AbstractRequestTablePanel {

	private static final long serialVersionUID = -5524378066574342181L;

	@SpringBean
	private RequestAuthorizations requestAuthorizations;

	@SpringBean
	private RequestUserUtils requestUserUtils;

	@SpringBean
	private NubaSetting nubaSetting;

	/**
	 * Created once per panel and returned by the table's getDataProvider, so every page and sort
	 * of the table goes through this one instance.
	 */
	private RequestDataProvider requestDataProvider;

	private static final Logger log = LoggerFactory.getLogger(RequestTablePanel.class);

	public RequestTablePanel(String id, IModel<RequestTablePanelModelObject> model) {
		super(id, model);

		// The model object must be non-null; these terms are shared by the data provider, the
		// details-page request and the initial page set below.
		RequestQueryDef requestSearchTerms = model.getObject().getRequestSearchTerms();

		this.requestDataProvider = new RequestDataProvider(requestSearchTerms);

		// Assumes the session is a SessionModel, or the cast throws; its user feeds the edit-link
		// permission check.
		SessionModel baseSession = (SessionModel) getSession();

		EntityTablePanel table = new EntityTablePanel("dataTable",
				new EntityTablePanel.EntityTablePanelSettings(new RequestTableEditLinkPermissions(),baseSession.getUser())) {

			private static final long serialVersionUID = 1L;

			@Override
			public IColumn<?>[] getColumns() {
				// Delegates to the outer panel, which builds a fresh column array on each call
				// from the current settings and user role.
				return RequestTablePanel.this.getTableRequestColumns();
			}

			@Override
			public int getCRUDFunctionsImplemented() {
				return 3840;
			}

			@Override
			public CRUDRoles getRolesNeededforCRUD() {
				// The CRUD roles come from the injected authorizations bean rather than being
				// fixed in this panel.
				return requestAuthorizations.getRequestCRUD();
			}

			@Override
			public String[] getExportProperties() {
				// Drops "type" when request state is disabled, matching the type column left out
				// in getTableRequestColumns.
				if (!nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE))
					return new String[] { "type", "description", "requestDate", "state" };
				else
					return new String[] { "description", "requestDate", "state" };
			}

			@Override
			public Page newEditPage(Integer idEntity, FormMode formMode) {
	            // Packs the clicked row's id and the requested form mode into a details request,
	            // which Director turns into the page for SHOW_REQUEST_DETAILS.
	            ItemsRequestDetailsPageRequest actionRequest = new ItemsRequestDetailsPageRequest();
	            actionRequest.setFormMode(formMode);
	            actionRequest.setIdEntity(idEntity);
	            // Saving the current page into the shared terms lets the table reopen on this page
	            // when the constructor reads it back with table.setCurrentPage.
	            requestSearchTerms.setPage(getCurrentPage());
	            actionRequest.setTerms(requestSearchTerms);
	            // The title is computed when the link is clicked, so it follows the state setting
	            // in force at that moment.
	            actionRequest.setTitle(RequestTablePanel.this.getTitle());

	            return Director.get().getResponsePage(RequestAction.SHOW_REQUEST_DETAILS, actionRequest);
				}

			@Override
			public ISortableDataProvider<ItemsRequestDTO> getDataProvider() {
				return RequestTablePanel.this.requestDataProvider;
			}

			@Override
			public String getPluralHumanEntityName() {
				// The same text becomes the table title, since the constructor passes this
				// method's result to setTableTitle.
				return RequestTablePanel.this.getTitle();
			}

		};

		// Restores the page stored in the shared terms, for example the page saved by newEditPage
		// before opening a details page.
		table.setCurrentPage(requestSearchTerms.getPage());
		table.setTableTitle(table.getPluralHumanEntityName());

		add(table);
	}

	private String getTitle() {
		// Picks one of two resource keys, so both keys must exist in the panel's properties.
		if (nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE))
			return getString("request.disableRequestState.title");
		else
			return getString("request.title");
	}

	@SuppressWarnings("unchecked")
	public IColumn<?>[] getTableRequestColumns() {
		// The order of the adds is the display order: department, petitioner, type, description,
		// request date, resolution date, state. For example, a non-receiver with the petitioner
		// setting off and request state enabled sees type, description, request date, resolution
		// date and state.
		ArrayList<IColumn> columns =  new ArrayList<IColumn>();
		// Only request receivers get the department column, sortable on "department".
		if (requestUserUtils.userIsRequestReceiver())
			columns.add(new PropertyColumn(new ResourceModel("request.department.column"), "department", "department"));

		if (isPetitionerColumnVisible()) {
			// Sortable on "petitioner"; each cell shows the DTO's petitioner string in a plain
			// Label.
			columns.add(new AbstractColumn<String>(new ResourceModel("request.petitioner.column"), "petitioner") {
				private static final long serialVersionUID = 1L;

				@Override
				public void populateItem(Item cellItem, String componentId,	IModel rowModel) {
					ItemsRequestDTO requestDTO = (ItemsRequestDTO) rowModel.getObject();
					String petitionerName = requestDTO.getPetitioner();
					cellItem.add(new Label(componentId, new Model(petitionerName)));
				}

			});
		}

		// The type column is added only while request state is enabled, matching the "type" entry
		// in getExportProperties.
		if (!nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE))
			columns.add(new RequestTypePropertyColumn(new ResourceModel("request.type.column"), "type", "type") {
				private static final long serialVersionUID = 1L;

				public String getTypeLabel(ItemsRequestDTO itemsRequest) {
					// The key comes from the lowercased type text, so a type printing as X_Y looks
					// up request.type.x_y.label; a null type throws here.
					return getString("request.type."+itemsRequest.getType().toString().toLowerCase()+".label");
				}
			});
		columns.add(new PropertyColumn(new ResourceModel("request.description.column"), "description", "description"));
		// The request date uses the format returned by getRequestDateFormat, while the resolution
		// date always uses dd/MM/yyyy.
		columns.add(new DatePropertyColumn(new ResourceModel("request.requestdate.column"), "requestDate", "requestDate", this.getRequestDateFormat()));
		columns.add(new DatePropertyColumn(new ResourceModel("request.resolutiondate.column"), "resolutionDate", "resolutionDate", "dd/MM/yyyy"));
		columns.add(new RequestStatePropertyColumn(new ResourceModel("request.state.column"), "state", "state") {

			private static final long serialVersionUID = 1L;

			public String getStateLabel(ItemsRequestDTO itemsRequest) {
				// Same key scheme as the type column, for example state text ABC gives
				// request.state.abc.label; a null state throws.
				return getString("request.state."+itemsRequest.getState().toString().toLowerCase()+".label");
			}

		});

		// The raw list becomes an array sized exactly to the columns added.
		return columns.toArray(new IColumn[columns.size()]);
	}

	private boolean isPetitionerColumnVisible() {
		// Receivers always see the petitioner column; other users see it only when this setting is
		// true.
		boolean showRequestPetitionerColumnForEmisor = nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_SHOW_PETITIONER_COLUMN_FOR_EMISOR);
		return requestUserUtils.userIsRequestReceiver() || showRequestPetitionerColumnForEmisor;
	}

}
