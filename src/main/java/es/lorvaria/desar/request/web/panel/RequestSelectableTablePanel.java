/*
 * Lists items requests in a table with a radio button per row to pick one. The picked request's id
 * is written to the model object's selectedRequestId by one PropertyModel, which both the
 * RadioGroup and the radio column use. Rows come from a RequestDataProvider built on the model
 * object's search terms. The simple filter panel's submit rewrites the terms inside that same
 * object and re-renders the table over Ajax. The page size comes from the OPAC settings, and
 * paging uses a single Ajax toolbar under the table.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.web.wicket.components.table.BaseDataTable;
import es.aragon.web.wicket.components.table.columns.RadioColumn;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.panel.refine.RequestFilterPanel;
import es.lorvaria.desar.request.web.panel.refine.RequestFilterPanelForm;
import es.lorvaria.desar.request.web.panel.refine.RequestSimpleFilterPanel;
import es.lorvaria.desar.request.web.util.RequestDataProvider;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.extensions.ajax.markup.html.repeater.data.table.AjaxNavigationToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.RadioGroup;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class RequestSelectableTablePanel extends AbstractRequestTablePanel {
	
	private static final long serialVersionUID = -3760694849984029047L;
	
	@SpringBean
	private OPACSettings opacSettings;
	
	private final BaseDataTable dataTable;
	
	public RequestSelectableTablePanel(String id,
			final IModel<RequestTablePanelModelObject> model) {
		// Every filter panel flag is passed as false.
		super(id, model, new RequestFilterPanel.RequestFilterPanelSettings(false, false, false, false, false, false, false));
		BaseDataTable.Settings<ItemsRequestDTO> settings = new BaseDataTable.Settings<ItemsRequestDTO>()
				.setNavigationToolbar(BaseDataTable.Settings.ToolbarPosition.NONE);
		
		// Bound to the model object itself, not to the model. The group and the column share this
		// model, so choosing a row stores that row's token in selectedRequestId.
		PropertyModel<Integer> radioModel = new PropertyModel<Integer>(model.getObject(), "selectedRequestId");
		
		// The provider gets the terms object that the filter submit later rewrites in place, so
		// the table can be refreshed without building a new provider.
		RequestDataProvider requestDataProvider = new RequestDataProvider(model.getObject().getRequestSearchTerms());
     
		dataTable = new BaseDataTable("dataTable",
				getTableRequestColumns(model, radioModel), requestDataProvider,
				getRowsPerPage(), settings);
		
		dataTable.setOutputMarkupId(true);
		// The placeholder tag lets the table be re-rendered over Ajax even while it is hidden.
		dataTable.setOutputMarkupPlaceholderTag(true);
		
		dataTable.addBottomToolbar(new AjaxNavigationToolbar(dataTable));
		
		RadioGroup<Integer> radioGroup = new RadioGroup<Integer>("radioGroup", radioModel);
		add(radioGroup);
		// The table sits inside the radio group because the radio column's buttons must belong to
		// this group to update its model.
		radioGroup.add(dataTable);
	}

	private int getRowsPerPage() {
		return opacSettings.getRowsPerPage();
	}

	@Override
	public RequestSimpleFilterPanel getRequestFilterPanel(String id, IModel<RequestTablePanelModelObject> model, RequestFilterPanel.RequestFilterPanelSettings settings) {
		// The filter panel opens showing the query currently used by the table.
		RequestQueryDef requestSearchTerms = model.getObject().getRequestSearchTerms();
		
		return new RequestSimpleFilterPanel(id, new Model<RequestQueryDef>(
				requestSearchTerms)) {

			private static final long serialVersionUID = 5179693661597988900L;

			@Override
			protected void searchButtonOnSubmit(AjaxRequestTarget target,
					Form<?> form) {
				// The submitted form's model object must be a RequestFilterPanelForm.
				RequestFilterPanelForm filterForm = (RequestFilterPanelForm) form.getModelObject();
				
				// Builds a fresh query from the form's eight filter fields: dates, states,
				// department, resolution dates, priority and type.
				RequestQueryDef requestQueryDef = new RequestQueryDef();
				requestQueryDef.addFromDateTermIfValueNotNull(filterForm.getDateFrom());
				requestQueryDef.addToDateTermIfValueNotNull(filterForm.getDateTo());
				requestQueryDef.addStatesTermIfValueNotNull(filterForm.getStates());
				requestQueryDef.addDepartmentTermIfValueNotNull(filterForm.getDepartment());
				requestQueryDef.addFromResolutionDateTermIfValueNotNull(filterForm.getResolutionDateFrom());
				requestQueryDef.addToResolutionDateTermIfValueNotNull(filterForm.getResolutionDateTo());
				requestQueryDef.addPriorityTermIfValueNotNull(filterForm.getPriority());
				requestQueryDef.addRequestTypeTermIfValueNotNull(filterForm.getRequestType());
				// The filter panel's own model also gets the new query, so it shows what was just
				// applied.
				this.setDefaultModelObject(requestQueryDef);

				// Puts the new terms into the query of this filter panel's parent, the one the
				// table's data provider reads.
				RequestTablePanelModelObject parentModelObject = (RequestTablePanelModelObject) getParent().getDefaultModelObject();
				parentModelObject.getRequestSearchTerms().getRequestSearchTerms().clear();
				parentModelObject.getRequestSearchTerms().setRequestSearchTerms(requestQueryDef.getRequestSearchTerms());
				
				// With no Ajax target, no partial refresh of the table is requested.
				if(target != null){
					target.addComponent(dataTable);
				}
			}
		};
	}
	
	@SuppressWarnings("unchecked")
	public IColumn<ItemsRequestDTO>[] getTableRequestColumns(
			IModel<RequestTablePanelModelObject> model, PropertyModel<Integer> radioModel) {
		return new IColumn[] {
				new RadioColumn(radioModel) {
					private static final long serialVersionUID = 1L;

					@Override
					protected Serializable getModelObjectToken(
							IModel model) {
						ItemsRequestDTO requestDTO = (ItemsRequestDTO) model.getObject();
						// The row's idEntity is the value compared with selectedRequestId to
						// decide which radio is checked.
						return requestDTO.getIdEntity();
					}
				},
				new AbstractColumn<String>(new ResourceModel("request.petitioner.column")) {
					private static final long serialVersionUID = 1L;

					@Override
					public void populateItem(Item cellItem, String componentId, IModel rowModel) {
						ItemsRequestDTO requestDTO = (ItemsRequestDTO) rowModel.getObject();
						String petitionerName = requestDTO.getPetitioner();
						cellItem.add(new Label(componentId, new Model<String>(petitionerName)));
					}
				},
				new AbstractColumn<String>(new ResourceModel("request.description.column")) {
					private static final long serialVersionUID = 1L;

					@Override
					public void populateItem(Item cellItem, String componentId, IModel rowModel) {
						ItemsRequestDTO requestDTO = (ItemsRequestDTO) rowModel.getObject();
						String description = requestDTO.getDescription();
						cellItem.add(new Label(componentId, new Model<String>(description)));
					}
				},
				new AbstractColumn<String>(new ResourceModel("request.requestdate.column")) {
					private static final long serialVersionUID = 1L;

					@Override
					public void populateItem(Item cellItem, String componentId, IModel rowModel) {
						ItemsRequestDTO requestDTO = (ItemsRequestDTO) rowModel.getObject();
						Date requestDate = requestDTO.getRequestDate();
						// The pattern comes from getRequestDateFormat. A new formatter is built
						// for each cell, and a null request date would make format throw.
						SimpleDateFormat format = new SimpleDateFormat(getRequestDateFormat());
						cellItem.add(new Label(componentId, new Model<String>(format.format(requestDate))));
					}
				}
			};
	}
}
