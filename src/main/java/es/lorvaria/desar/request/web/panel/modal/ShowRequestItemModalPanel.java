/*
 * Modal content that lets a user change the state of one request item and, when the state is
 * BORROWED, also its borrow date, return date limit and record center. The caller hands in the
 * row's DTO through setRowRequestItemDTOObject. On each render the panel copies that DTO into a
 * working DTO that becomes the panel's model object. The state drop-down shows or hides the three
 * borrow containers over Ajax. Accepting writes the working copy's four fields back to the row
 * DTO; cancelling closes the window and leaves the row DTO as it was.
 */
package es.lorvaria.desar.request.web.panel.modal;

import es.aragon.web.wicket.components.DateTextField;
import es.aragon.web.wicket.components.modal.ModalSelectContentPanel;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.web.panel.RecordCenterDropDownChoicePanel;
import es.lorvaria.desar.request.web.panel.RecordCenterTextFieldPanel;
import es.lorvaria.desar.request.web.panel.TextFieldOrDropDownChoiceComponent;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.LabeledWebMarkupContainer;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.type.FormComponentType;
import org.nubarchiva.core.settings.NubaSetting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This panel has the fields to show/edit a request item: state, borrowDate,
 * returnDateLimit and recordCenter. The borrow fields are only visible when
 * the state is BORROWED.
 */
public class ShowRequestItemModalPanel extends
		ModalSelectContentPanel<ItemsRequestItemDTO> {
	
	/** The log. */
    private static final Logger log = LoggerFactory.getLogger(ShowRequestItemModalPanel.class);
	
	private FormComponent<Date> returnDateLimitComponent;
	private FormComponent<Date> borrowDateComponent;
	/**
	 * Kept so the field builders called from the constructor can bind PropertyModels to it; it is
	 * assigned before any of them runs.
	 */
	private final IModel<ItemsRequestItemDTO> model;
	/**
	 * Working copy rebuilt in copyItemsRequestItemDTOObject on each render; its borrow date,
	 * return date limit, item and state are what onSelect writes back.
	 */
	private ItemsRequestItemDTO backUpItemsRequestItemDTOObject;
	/**
	 * The caller's row DTO. It must be set before the first render because
	 * copyItemsRequestItemDTOObject reads it.
	 */
	private ItemsRequestItemDTO rowRequestItemDTOObject;
	/**
	 * These three containers are shown only while the state is BORROWED, both on render and after
	 * a state change.
	 */
	private WebMarkupContainer borrowDateContainer;
	private WebMarkupContainer returnDateLimitContainer;
	private WebMarkupContainer recordCenterContainer;

	/**
	 * Read only to decide whether the record center is picked from a drop-down or typed into a
	 * text field.
	 */
	@SpringBean
	private NubaSetting nubaSetting;
	
	public ShowRequestItemModalPanel(String id,
			IModel<ItemsRequestItemDTO> model) {
		super(id, model);
		this.model = model;
		// The state behaviour refers to the borrow containers built below; it only runs on a later
		// Ajax request, after the constructor has created them.
		createStatesDropDownAndAddToPanel();
		createTitleAndAddToSelectParentPanel();

		createBorrowDateTextFieldAndAddToPanel();
		createReturnDateLimitTextFieldAndAddToPanel();
		createRecordCenterFieldAndAddToPanel();

	}

	private void createStatesDropDownAndAddToPanel() {
		// creamos una lista de estados
		List<ItemsRequestItemState> itemsRequestItemStateList = new ArrayList<ItemsRequestItemState>();
		// Only these three states are offered in the drop-down.
		itemsRequestItemStateList.add(ItemsRequestItemState.BORROWED);
		itemsRequestItemStateList.add(ItemsRequestItemState.REJECTED);
		itemsRequestItemStateList.add(ItemsRequestItemState.UNATTENDED);

		FormComponent<ItemsRequestItemState> stateComponent = new DropDownChoice("state",
				new PropertyModel(model, "state"), itemsRequestItemStateList,
				new IChoiceRenderer<ItemsRequestItemState>() {
					private static final long serialVersionUID = 1L;

					// The label comes from a resource key built from the lower-cased enum name,
					// e.g. BORROWED looks up showRequestItemModalPanel.state.borrowed.label.
					public Object getDisplayValue(ItemsRequestItemState stateObject) {
						return getString("showRequestItemModalPanel.state."
								+ stateObject.toString().toLowerCase() + ".label");
					}

					public String getIdValue(ItemsRequestItemState stateObject, int index) {
						// The enum name is the submitted option value that maps the browser's
						// choice back to a state.
						return stateObject.toString();
					}
				});
		stateComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				// getDefaultModelObject here resolves to the enclosing panel's model object, the
				// working DTO.
				ItemsRequestItemDTO itemsRequestItemDTO = (ItemsRequestItemDTO)(getDefaultModelObject());
				if (itemsRequestItemDTO.getState().equals(ItemsRequestItemState.BORROWED)){
					borrowDateContainer.setVisible(true);
					returnDateLimitContainer.setVisible(true);
					recordCenterContainer.setVisible(true);
				} else {
					borrowDateContainer.setVisible(false);
					returnDateLimitContainer.setVisible(false);
					recordCenterContainer.setVisible(false);
				}
				// Every container is added to the target, hidden or not, so the page swaps each
				// one for either its content or its placeholder.
				target.addComponent(borrowDateContainer);
				target.addComponent(returnDateLimitContainer);
				target.addComponent(recordCenterContainer);		
			}
		});

		stateComponent.setLabel(new ResourceModel(
				"showRequestItemModalPanel.state.label"));

		getSelectPanelContainer().add(
				new FormComponentFeedbackBorder("stateBorder")
						.add(stateComponent));
		getSelectPanelContainer().add(
				new SimpleFormComponentLabel("stateLabel", stateComponent));
	}

	private void createTitleAndAddToSelectParentPanel() {
		getSelectPanelContainer()
				.add(new Label("showRequestItemModalPanelTitle",
						new ResourceModel("showRequestItemModalPanel.title")));
	}

	private void createBorrowDateTextFieldAndAddToPanel() {
		borrowDateContainer = new WebMarkupContainer("borrowDateContainer");
		// The placeholder tag keeps an element with this id in the page while the container is
		// hidden, so a later Ajax refresh can make it visible again.
		borrowDateContainer.setOutputMarkupId(true);
		borrowDateContainer.setOutputMarkupPlaceholderTag(true);		
		borrowDateComponent = new DateTextField("borrowDate", new PropertyModel(model,
				"borrowDate")).setRequired(true);
		borrowDateComponent.setLabel(new ResourceModel(
				"showRequestItemModalPanel.borrowDate.label"));
		borrowDateComponent.setType(Date.class);
		borrowDateContainer.add(new FormComponentFeedbackBorder(
				"borrowDateBorder").add(borrowDateComponent));
		SimpleFormComponentLabel borrowDateField = new SimpleFormComponentLabel("borrowDateLabel", borrowDateComponent);
		borrowDateContainer.add(borrowDateField);
		// This call comes after setRequired(true) above, so the borrow date ends up optional.
		borrowDateComponent.setRequired(false);
		borrowDateComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
			private static final long serialVersionUID = 1L;
			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				ItemsRequestItemDTO itemsRequestItemDTO = (ItemsRequestItemDTO)(getDefaultModelObject());
				// Parses the raw input text with a day/month/two-digit-year pattern and writes the
				// result onto the panel's DTO. If the text does not parse, only a warning is
				// logged and the DTO keeps its previous borrow date.
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");
				Date formatedDate = null;
				try {
					formatedDate = format.parse(borrowDateComponent.getValue());
					itemsRequestItemDTO.setBorrowDate(formatedDate);					
				} catch (ParseException e) {
					log.warn("The date hasn't got a valid format.", e);
				}							
			}
		});
		getSelectPanelContainer().add(borrowDateContainer);
	}

	private void createReturnDateLimitTextFieldAndAddToPanel() {
		returnDateLimitContainer = new WebMarkupContainer("returnDateLimitContainer");
		returnDateLimitContainer.setOutputMarkupId(true);
		returnDateLimitContainer.setOutputMarkupPlaceholderTag(true);
		returnDateLimitComponent = new DateTextField(
				"returnDateLimit", new PropertyModel(model, "returnDateLimit"))
				.setRequired(true);
		returnDateLimitComponent.setLabel(new ResourceModel(
				"showRequestItemModalPanel.returnDateLimit.label"));
		returnDateLimitComponent.setType(Date.class);
		returnDateLimitContainer.add(new FormComponentFeedbackBorder(
				"returnDateLimitBorder").add(returnDateLimitComponent));
		SimpleFormComponentLabel returnDateLimitField = new SimpleFormComponentLabel("returnDateLimitLabel", returnDateLimitComponent);
		returnDateLimitContainer.add(returnDateLimitField);
		// As with the borrow date, this later call wins and the field ends up optional.
		returnDateLimitComponent.setRequired(false);		
		returnDateLimitComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
			private static final long serialVersionUID = 1L;
			@Override
			protected void onUpdate(AjaxRequestTarget target) {
				ItemsRequestItemDTO itemsRequestItemDTO = (ItemsRequestItemDTO)(getDefaultModelObject());
				// Same parsing as for the borrow date: on a parse failure the DTO keeps its
				// previous return date limit.
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yy");
				Date formatedDate = null;
				try {
					formatedDate = format.parse(returnDateLimitComponent.getValue());
					itemsRequestItemDTO.setReturnDateLimit(formatedDate);					
				} catch (ParseException e) {
					log.warn("The date hasn't got a valid format.", e);
				}							
			}
		});		
		getSelectPanelContainer().add(returnDateLimitContainer);
	}

	private void createRecordCenterFieldAndAddToPanel() {
		recordCenterContainer = new WebMarkupContainer("recordCenterContainer");
		recordCenterContainer.setOutputMarkupId(true);
		recordCenterContainer.setOutputMarkupPlaceholderTag(true);
		// Binds to the record center of the DTO's nested item, so whichever widget is built below
		// edits the same property.
		PropertyModel<String> recordCenterModel = new PropertyModel(model, "item.recordCenter");
		LabeledWebMarkupContainer labeledWebMarkupContainer;
		// Any non-null integer for this setting selects the drop-down; when the setting is absent
		// the record center is typed into a text field.
		if (nubaSetting.getValueAsInteger(
				RequestSettingProperty.REQUEST_RECORDCENTER_USERLIST_VALUE) != null) {
			//Dropdown Container
			RecordCenterDropDownChoicePanel recordCenterDropDownChoicePanel = new RecordCenterDropDownChoicePanel(
						"textFieldOrDropDownChoicePanel",
						recordCenterModel,
						"showRequestItemModalPanel.recordCenter.label");							
			TextFieldOrDropDownChoiceComponent recordCenterDropDownChoiceComponent = new TextFieldOrDropDownChoiceComponent(
					"recordCenterTextFieldOrDropDownComponent", null, recordCenterDropDownChoicePanel) {
						// Forces drop-down rendering; the text-field branch instead passes only a
						// text panel and no drop-down panel.
						protected FormComponentType getFormComponentToRender() {
							return FormComponentType.DROPDOWN;
						}
				};
				recordCenterContainer.add(recordCenterDropDownChoiceComponent);
				labeledWebMarkupContainer = recordCenterDropDownChoicePanel.getDropDownChoice();
				// Lets the user leave the record center empty in the drop-down.
				recordCenterDropDownChoicePanel.getDropDownChoice().setNullValid(true);
		} else {
			//Textfield Container
			RecordCenterTextFieldPanel recordCenterTextFieldPanel = new RecordCenterTextFieldPanel(
						"textFieldOrDropDownChoicePanel",
						recordCenterModel,
						"showRequestItemModalPanel.recordCenter.label");			
			TextFieldOrDropDownChoiceComponent recordCenterTextFieldComponent = new TextFieldOrDropDownChoiceComponent(
					"recordCenterTextFieldOrDropDownComponent", recordCenterTextFieldPanel, null);
			recordCenterContainer.add(recordCenterTextFieldComponent);	
			labeledWebMarkupContainer = recordCenterTextFieldPanel.getTextField();
		}
		// The label is attached to whichever inner form component was built, so it belongs to the
		// widget chosen above.
		recordCenterContainer.add(new SimpleFormComponentLabel("recordCenterLabel", labeledWebMarkupContainer));
		getSelectPanelContainer().add(recordCenterContainer);
	}

	@Override
	protected void onBeforeRender() {
		super.onBeforeRender();
		// Runs on every render of the panel, so an edit not yet accepted is replaced by a fresh
		// copy of the row DTO whenever the panel renders again.
		copyItemsRequestItemDTOObject();
		//Cuando se carga la pagina se seteara en visible los campos de prestamo si corresponde.
		boolean borrowFieldsAreVisible = getDefaultModelObject() != null
				&& ((ItemsRequestItemDTO)(getDefaultModelObject())).getState().equals(ItemsRequestItemState.BORROWED);
		// Initial visibility follows the same rule as the state drop-down: the borrow fields
		// appear only for BORROWED.
		borrowDateContainer.setVisible(borrowFieldsAreVisible);
		returnDateLimitContainer.setVisible(borrowFieldsAreVisible);
		recordCenterContainer.setVisible(borrowFieldsAreVisible);
	}
	
	//copy the requestItemDTOObject received for editing
	private void copyItemsRequestItemDTOObject() {
		// Copies the four editable fields into a new DTO and installs it as the default model
		// object. The row DTO is written again only in updateRowRequestItemDTOObject.
		backUpItemsRequestItemDTOObject = new ItemsRequestItemDTO();
		backUpItemsRequestItemDTOObject.setBorrowDate(rowRequestItemDTOObject.getBorrowDate());
		backUpItemsRequestItemDTOObject.setReturnDateLimit(rowRequestItemDTOObject.getReturnDateLimit());
		backUpItemsRequestItemDTOObject.setItem(rowRequestItemDTOObject.getItem());
		backUpItemsRequestItemDTOObject.setState(rowRequestItemDTOObject.getState());
		setDefaultModelObject(backUpItemsRequestItemDTOObject);		
	}

	protected String getSelectButtonModel() {
		// Resolved against this component, so the button text comes from the resources visible to
		// this panel.
		return new StringResourceModel(
				"showRequestItemModalPanel.button.accept", this, null)
				.getObject();
	}

	protected String getCancelButtonModel() {
		return new StringResourceModel(
				"showRequestItemModalPanel.button.cancel", this, null)
				.getObject();
	}

	@Override
	protected void onCancel(AjaxRequestTarget target) {
		// Closes without calling updateRowRequestItemDTOObject, so the row DTO keeps its values.
		closeWindow(target);
	}

	@Override
	protected void onSelect(AjaxRequestTarget target) {
		// The copy-back happens before closing, so the caller's row DTO already holds the accepted
		// values when the window closes.
		updateRowRequestItemDTOObject();
		closeWindow(target);
	}
	
	private void updateRowRequestItemDTOObject(){
		rowRequestItemDTOObject.setBorrowDate(backUpItemsRequestItemDTOObject.getBorrowDate());
		rowRequestItemDTOObject.setReturnDateLimit(backUpItemsRequestItemDTOObject.getReturnDateLimit());
		rowRequestItemDTOObject.setItem(backUpItemsRequestItemDTOObject.getItem());
		rowRequestItemDTOObject.setState(backUpItemsRequestItemDTOObject.getState());
	}
	
	/**
	 * Must be called before the panel renders. onSelect later writes the accepted values into this
	 * same object.
	 */
	public void setRowRequestItemDTOObject(ItemsRequestItemDTO rowRequestItemDTOObject){
		this.rowRequestItemDTOObject = rowRequestItemDTOObject;
	}


}
