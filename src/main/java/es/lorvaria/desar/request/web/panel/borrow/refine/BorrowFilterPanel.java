/*
 * Builds the Wicket filter form used to refine a search over item borrows, and turns a submitted
 * form into a new borrow query. The constructor copies each term of the incoming BorrowQueryDef
 * into a BorrowFilterPanelForm bean held in a CompoundPropertyModel, so each field whose id
 * matches a bean property edits that property directly. Which fields are shown depends on whether
 * the current user is a request emisor or receiver, and on application settings. The Search button
 * copies the bean back into a fresh BorrowQueryDef and sends the user to the page that Director
 * maps to RequestAction.SEARCH_BORROWS. The Clean button only resets the bean and redraws the
 * form; it does not run a search.
 */
package es.lorvaria.desar.request.web.panel.borrow.refine;

import es.aragon.web.wicket.components.DateTextField;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.action.RequestAction;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.action.borrow.ItemBorrowSearchPageRequest;
import es.lorvaria.desar.request.web.panel.PriorityDropDownChoicePanel;
import es.lorvaria.desar.request.web.panel.PriorityTextFieldPanel;
import es.lorvaria.desar.request.web.panel.RecordCenterDropDownChoicePanel;
import es.lorvaria.desar.request.web.panel.RecordCenterTextFieldPanel;
import es.lorvaria.desar.request.web.panel.TextFieldOrDropDownChoiceComponent;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;
import es.lorvaria.desar.request.web.util.RequestUserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.CheckBoxMultipleChoice;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.type.FormComponentType;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.nubarchiva.core.settings.NubaSetting;

/**
 * Filter panel whose form is pre-filled from an existing borrow query and which, on submit,
 * redirects to a new borrow search built from the edited values.
 */
public class BorrowFilterPanel extends Panel {
	/**
	 * Injected by Wicket's Spring integration during component construction, so it is already set
	 * when the constructor body below reads settings through it.
	 */
	@SpringBean
	NubaSetting nubaSetting;
	/**
	 * Used throughout construction to decide, by user role, which filters are shown and which
	 * borrow states are offered.
	 */
	@SpringBean
	RequestUserUtils requestUserUtils;
	private static final long serialVersionUID = 8896254088086010856L;

	/**
	 * The model is read only once, here; later changes to its object are not reflected in the
	 * form, and edits in the form are not written back to it.
	 */
	public BorrowFilterPanel(String id, IModel<BorrowQueryDef> model) {
		super(id);
		// Each term value copied below becomes the initial value of a field, so the form reopens
		// showing the filters of the query that produced the current results.
		final BorrowQueryDef borrowQueryDef = model.getObject();
		final IModel<BorrowFilterPanelForm> formModel;
		BorrowFilterPanelForm filterModel = new  BorrowFilterPanelForm();
		filterModel.setborrowSearchText(borrowQueryDef.getSearchTermValue());
		filterModel.setBorrowDepartment(borrowQueryDef.getDepartmentTermValue());
		filterModel.setBorrowPetitioner(borrowQueryDef.getPetitionerTermValue());
		filterModel.setBorrowPriority(borrowQueryDef.getPriorityTermValue());
		filterModel.setBorrowRecordCenter(borrowQueryDef.getRecordCenterTermValue());
		filterModel.setBorrowDateFrom(borrowQueryDef.getFromBorrowDateTermValue());
		filterModel.setReturnDateLimitFrom(borrowQueryDef.getFromReturnDateLimitTermValue());
		filterModel.setBorrowDateTo(borrowQueryDef.getToBorrowDateTermValue());
		filterModel.setReturnDateLimitTo(borrowQueryDef.getToReturnDateLimitTermValue());
		filterModel.setReturnDateFrom(borrowQueryDef.getFromReturnDateTermValue());
		filterModel.setReturnDateTo(borrowQueryDef.getToReturnDateTermValue());
		filterModel.setStates(borrowQueryDef.getStatesTermValue());
		filterModel.setItemsRequestType(borrowQueryDef.getItemRequestTypeValue());
		filterModel.setRequestDateFrom(borrowQueryDef.getFromRequestDateTermValue());
		filterModel.setRequestDateTo(borrowQueryDef.getToRequestDateTermValue());
		// With a CompoundPropertyModel, a child whose id is, for example, "borrowDateFrom" reads
		// and writes the bean property of that name, which is why the field ids below must match
		// the bean's property names.
		formModel = new CompoundPropertyModel<>(filterModel);
		final Form<BorrowFilterPanelForm> form = new Form<>("addFilterTermsForm", formModel);
		// Added to the panel rather than to the form, so the Ajax error handler must repaint it on
		// its own; the placeholder tag lets Ajax update it even while it renders nothing.
		final MessageLevelFeedbackPanels filterFeedbackPanel = new MessageLevelFeedbackPanels("filterFeedBack");
		filterFeedbackPanel.setOutputMarkupId(true);
		filterFeedbackPanel.setOutputMarkupPlaceholderTag(true);
		add(filterFeedbackPanel);
		//Borrow Date
		form.add(new Label("borrowDateLabel", new ResourceModel("borrow.refine.borrowdate.label")));
        // Borrow date From option 
        FormComponent<Date> borrowFromDateField = new DateTextField("borrowDateFrom");
        // Setting the type to Date makes the field convert the typed text into a Date during form
        // processing; text that cannot be converted is reported as a conversion error and fails
        // validation.
        borrowFromDateField.setType(Date.class);
        borrowFromDateField.setOutputMarkupPlaceholderTag(true);
        borrowFromDateField.setLabel(new ResourceModel("borrow.refine.fromborrowdate.label"));
        form.add(borrowFromDateField);
        form.add(new SimpleFormComponentLabel("borrowDateFromLabel", borrowFromDateField));
        
        // Borrow date To option
        FormComponent<Date> borrowToDateField = new DateTextField("borrowDateTo");
        borrowToDateField.setType(Date.class);
        borrowToDateField.setOutputMarkupPlaceholderTag(true);
        borrowToDateField.setLabel(new ResourceModel("borrow.refine.toborrowdate.label"));
        form.add(borrowToDateField);
        form.add(new SimpleFormComponentLabel("borrowDateToLabel", borrowToDateField));
        // Return date limit options
        createReturnDateLimitFilterOption(form);
        // Unlike the return date limit block, this block has no setting or role check and is
        // always shown.
        createReturnDateFilterOption(form);
		// Lists the states that getItemBorrowStateList allows for the current role; the selected
		// states are written to the bean's "states" property.
		CheckBoxMultipleChoice<ItemBorrowState> statesField = new CheckBoxMultipleChoice<>("states", getItemBorrowStateList(),
                  new IChoiceRenderer<ItemBorrowState>() {
                private static final long serialVersionUID = 1L;

                @Override
                public Object getDisplayValue(ItemBorrowState stateObject) {
                    // The message key is built from the lower-cased enum name, so BORROWED is
                    // shown with the text of "borrow.refine.borrowed.label"; every state offered
                    // needs such a key in the resources.
                    return getString("borrow.refine."+stateObject.toString().toLowerCase()+".label");
                }

                @Override
                public String getIdValue(ItemBorrowState object, int index) {
                    // The enum name is what the browser submits for each checkbox, and it is used
                    // to map the ticked boxes back to the ItemBorrowState values.
                    return object.toString();
                }
            });
		// An empty suffix means no markup is added after each checkbox, leaving their layout to
		// the panel's HTML.
		statesField.setSuffix("");
		statesField.setOutputMarkupPlaceholderTag(true);
		statesField.setLabel(new ResourceModel("borrow.refine.states.label"));
		form.add(statesField);
		form.add(new SimpleFormComponentLabel("statesLabel", statesField));
 		//Service Field
		createServiceFilterAndAddToFilterForm(form,requestUserUtils.userIsRequestReceiver());
		// FreeText Field
		createSearchFilterAndAddToFilterForm(form,requestUserUtils.userIsRequestReceiver());
		//Petitioner Field
		createPetitionerFilterAndAddToFilterForm(form,!requestUserUtils.userIsRequestEmisor());
		//Priority Filter
		createPriorityFilterAndAddToFilterForm(form,!requestUserUtils.userIsRequestEmisor());
		//Record Center Filter
		createRecordCenterFilterAndAddToFilterForm(form,!requestUserUtils.userIsRequestEmisor());
		//Type Request Filter
		createTypeRequestFilterAndAddToFilterForm(form,requestUserUtils.userIsRequestReceiver());
		// Request date options
		createRequestDateFilterOption(form);
		// Runs the normal form processing (conversion, validation, model update) before onSubmit,
		// so the bean read there already holds the converted values.
		Button searchButton = new AjaxFallbackButton("searchButton", form) {
	        private static final long serialVersionUID = 1L;

	        @Override
	        protected void onSubmit(final AjaxRequestTarget target, final Form<?> form) {
	            // The form's model object is the BorrowFilterPanelForm bean, edited in place by
	            // every field bound through the compound model.
	            BorrowFilterPanelForm filterForm = (BorrowFilterPanelForm ) form.getModelObject();
	            // A fresh query is built so that only the filters present in the form now become
	            // terms; none of the terms of the query passed to the constructor carry over.
	            final BorrowQueryDef borrowQueryDef = new BorrowQueryDef();
	            borrowQueryDef.addSearchTextTermIfValueNotNull(filterForm.getBorrowSearchText());
	            borrowQueryDef.addDepartmentTermIfValueNotNull(filterForm.getBorrowDepartment());
	            borrowQueryDef.addPetitionerTermIfValueNotNull(filterForm.getBorrowPetitioner());
	            borrowQueryDef.addPriorityTermIfValueNotNull(filterForm.getBorrowPriority());
	            borrowQueryDef.addRecordCenterTermIfValueNotNull(filterForm.getBorrowRecordCenter());
	            borrowQueryDef.addFromBorrowDateTermIfValueNotNull(filterForm.getBorrowDateFrom());
	            borrowQueryDef.addFromReturnDateLimitTermIfValueNotNull(filterForm.getReturnDateLimitFrom());
	            borrowQueryDef.addToBorrowDateTermIfValueNotNull(filterForm.getBorrowDateTo());
	            borrowQueryDef.addToReturnDateLimitTermIfValueNotNull(filterForm.getReturnDateLimitTo());
	            borrowQueryDef.addFromReturnDateTermIfValueNotNull(filterForm.getReturnDateFrom());
	            borrowQueryDef.addToReturnDateTermIfValueNotNull(filterForm.getReturnDateTo());
	            borrowQueryDef.addRequestTypeTermIfValueNotNull(filterForm.getItemsRequestType());
	            borrowQueryDef.addFromRequestDateTermIfValueNotNull(filterForm.getRequestDateFrom());
	            borrowQueryDef.addToRequestDateTermIfValueNotNull(filterForm.getRequestDateTo());
	            // States get their own step because emisors have an extra rule applied before the
	            // term is added.
	            addStatesToBorrowQueryDef(filterForm, borrowQueryDef); 
	            final ItemBorrowSearchPageRequest searchRequest = new ItemBorrowSearchPageRequest(borrowQueryDef);
	            // Director chooses the target page class and its parameters for the borrow search
	            // action, so this panel never names a results page itself.
	            final ResponsePageRef pageRef = Director.get().getResponsePageClassAndSettings(RequestAction.SEARCH_BORROWS, searchRequest);
	            // Passing the query through page parameters rather than updating components in
	            // place means every search renders a new results page, even when the button was
	            // pressed through Ajax.
	            setResponsePage(pageRef.getResponsePageClass(), pageRef.getResponseParameters());
	        }
	        
	        @Override
			protected void onError(AjaxRequestTarget target, Form<?> form) {
	        	// Only the feedback panel is repainted on error, which shows the validation
	        	// messages while leaving the typed field values on screen.
	        	target.addComponent(filterFeedbackPanel);
			 }
	    };
	    // Visible and placeholder settings keep the button in the markup so Ajax updates can
	    // always find it.
	    searchButton.setVisible(true);
	    searchButton.setOutputMarkupPlaceholderTag(true);
	    form.add(searchButton);
		// Added after the Search button so both buttons belong to the same form.
		createCleanButtonAndAddToFilterForm(form);
		add(form);
	}

	/**
	 * Builds the return date limit range; the whole block is hidden when the setting that matches
	 * the user's role, emisor or receiver, is true.
	 */
	private void createReturnDateLimitFilterOption(Form<BorrowFilterPanelForm> form) {
		// Defaults to shown; it is overwritten in both branches below.
		Boolean isDisabledReturnDateLimitField = false;
		// Emisors and receivers are controlled by separate settings, so the same user role can see
		// this filter in one setup and not in another.
		if (requestUserUtils.userIsRequestEmisor()){
			isDisabledReturnDateLimitField =nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_EMISOR_BORROW_LIMIT_RETURNDATE);
		}
		else{
			isDisabledReturnDateLimitField =nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_RECEIVER_BORROW_LIMIT_RETURNDATE);
		}
		final WebMarkupContainer returnDateLimitMarkup= new WebMarkupContainer("returnDateLimitPanel");
		returnDateLimitMarkup.add(new Label("returnDateLimitLabel", new ResourceModel("borrow.refine.returnDateLimit.label")));
        // Return date limit From option 
		FormComponent<Date> returnFromDateLimitField = new DateTextField("returnDateLimitFrom");
		returnFromDateLimitField.setType(Date.class);
		returnFromDateLimitField.setOutputMarkupPlaceholderTag(true);
		returnFromDateLimitField.setLabel(new ResourceModel("borrow.refine.fromReturnDateLimit.label"));
		returnDateLimitMarkup.add(returnFromDateLimitField);
		returnDateLimitMarkup.add(new SimpleFormComponentLabel("returnDateLimitFromLabel", returnFromDateLimitField));
        
        // Return date limit To option
		FormComponent<Date> returnToDateLimitField = new DateTextField("returnDateLimitTo");
		returnToDateLimitField.setType(Date.class);
		returnToDateLimitField.setOutputMarkupPlaceholderTag(true);
		returnToDateLimitField.setLabel(new ResourceModel("borrow.refine.toReturnDateLimit.label"));
		returnDateLimitMarkup.add(returnToDateLimitField);
		returnDateLimitMarkup.add(new SimpleFormComponentLabel("returnDateLimitToLabel", returnToDateLimitField));
		// When hidden, the container and both date fields are left out of rendering and form
		// processing, so their bean properties keep whatever values they held, such as those
		// copied from the incoming query.
		returnDateLimitMarkup.setVisible(!isDisabledReturnDateLimitField);
		form.add(returnDateLimitMarkup);
		
	}
	
	/**
	 * Builds the always-visible return date range; its two fields edit the bean's returnDateFrom
	 * and returnDateTo properties.
	 */
	private void createReturnDateFilterOption(Form<BorrowFilterPanelForm> form) {
		final WebMarkupContainer returnDateMarkup= new WebMarkupContainer("returnDatePanel");
		returnDateMarkup.add(new Label("returnDateLabel", new ResourceModel("borrow.refine.returnDate.label")));
        // Return date From option 
		FormComponent<Date> returnFromDateField = new DateTextField("returnDateFrom");
		returnFromDateField.setType(Date.class);
		returnFromDateField.setOutputMarkupPlaceholderTag(true);
		returnFromDateField.setLabel(new ResourceModel("borrow.refine.fromReturnDate.label"));
		returnDateMarkup.add(returnFromDateField);
		returnDateMarkup.add(new SimpleFormComponentLabel("returnDateFromLabel", returnFromDateField));
        
        // Return date To option
		FormComponent<Date> returnToDateField = new DateTextField("returnDateTo");
		returnToDateField.setType(Date.class);
		returnToDateField.setOutputMarkupPlaceholderTag(true);
		returnToDateField.setLabel(new ResourceModel("borrow.refine.toReturnDate.label"));
		returnDateMarkup.add(returnToDateField);
		returnDateMarkup.add(new SimpleFormComponentLabel("returnDateToLabel", returnToDateField));
		// Explicitly visible, with no role or setting check, in contrast to the return date limit
		// block.
		returnDateMarkup.setVisible(Boolean.TRUE);
		form.add(returnDateMarkup);
	}
 
	/**
	 * Builds the always-visible request date range, added last among the filters, just before the
	 * buttons.
	 */
	private void createRequestDateFilterOption(Form<BorrowFilterPanelForm> form) {
		final WebMarkupContainer requestDateMarkup= new WebMarkupContainer("requestDatePanel");
		requestDateMarkup.add(new Label("requestDateLabel", new ResourceModel("borrow.refine.requestDate.label")));
		// Request date From option 
		FormComponent<Date> requestFromDateField = new DateTextField("requestDateFrom");
		requestFromDateField.setType(Date.class);
		requestFromDateField.setOutputMarkupPlaceholderTag(true);
		requestFromDateField.setLabel(new ResourceModel("borrow.refine.fromRequestDate.label"));
		requestDateMarkup.add(requestFromDateField);
		requestDateMarkup.add(new SimpleFormComponentLabel("requestDateFromLabel", requestFromDateField));
 		// Request date To option
		FormComponent<Date> requestToDateField = new DateTextField("requestDateTo");
		requestToDateField.setType(Date.class);
		requestToDateField.setOutputMarkupPlaceholderTag(true);
		requestToDateField.setLabel(new ResourceModel("borrow.refine.toRequestDate.label"));
		requestDateMarkup.add(requestToDateField);
		requestDateMarkup.add(new SimpleFormComponentLabel("requestDateToLabel", requestToDateField));
		requestDateMarkup.setVisible(Boolean.TRUE);
		form.add(requestDateMarkup);
	}

	/**
	 * Copies the selected states into the query, widening the search for emisors: an emisor who
	 * ticks BORROWED also gets NOTRETURNED borrows, since that state is never offered to them as a
	 * checkbox.
	 */
	private void addStatesToBorrowQueryDef(BorrowFilterPanelForm filterForm, BorrowQueryDef borrowQueryDef) {
		List<ItemBorrowState> states = filterForm.getStates();
		// For example, an emisor ticking only BORROWED produces the states [BORROWED,
		// NOTRETURNED], while ticking only RETURNED leaves [RETURNED]; receivers get exactly what
		// they ticked.
		if (requestUserUtils.userIsRequestEmisor()&& states.contains(ItemBorrowState.BORROWED)){
			//For the emisor, searching BORROWED states also searches NOTRETURNED ones.
			states.add(ItemBorrowState.NOTRETURNED);
		}
		// The list passed here is the bean's own list, so the state added above is also present in
		// the form model object.
		borrowQueryDef.addStatesTermIfValueNotNull(states);
	}

	/**
	 * Free-text search; the caller shows it only to request receivers.
	 */
	private void createSearchFilterAndAddToFilterForm(Form<BorrowFilterPanelForm> form, boolean isVisible) {
		WebMarkupContainer searchContainer = new WebMarkupContainer("searchContainer");
		TextField<String> searchNameField = new TextField<>("borrowSearchText");
		searchNameField.setLabel(new ResourceModel("borrow.refine.search.label"));
		searchContainer.add(searchNameField);
		searchContainer.add(new SimpleFormComponentLabel("borrowSearchLabel", searchNameField));
		// A hidden container is not rendered and its field is not processed, so the bean keeps its
		// value for this filter, for example one copied from the incoming query, and that value
		// still reaches the query on submit.
		searchContainer.setVisible(isVisible);
		form.add(searchContainer);
		
	}
	
	/**
	 * Department filter, labelled from "borrow.refine.department.label"; the caller shows it only
	 * to request receivers.
	 */
	private void createServiceFilterAndAddToFilterForm(Form<BorrowFilterPanelForm> form, boolean isVisible) {
		WebMarkupContainer serviceContainer = new WebMarkupContainer("serviceContainer");
		TextField<String> serviceNameField = new TextField<>("borrowDepartment");
		serviceNameField.setLabel(new ResourceModel("borrow.refine.department.label"));
		serviceContainer.add(serviceNameField);
		serviceContainer.add(new SimpleFormComponentLabel("borrowDepartmentLabel", serviceNameField));
		serviceContainer.setVisible(isVisible);
		form.add(serviceContainer);
	}
	
	/**
	 * Petitioner filter; the caller shows it to every user who is not a request emisor.
	 */
	private void createPetitionerFilterAndAddToFilterForm(Form<BorrowFilterPanelForm> form, boolean isVisible) {
		WebMarkupContainer petitionerContainer = new WebMarkupContainer("petitionerContainer");
		TextField<String> petitionerField = new TextField<>("borrowPetitioner");
		petitionerField.setLabel(new ResourceModel("borrow.refine.petitioner.label"));
		petitionerContainer.add(petitionerField);
		petitionerContainer.add(new SimpleFormComponentLabel("borrowPetitionerLabel", petitionerField));
		petitionerContainer.setVisible(isVisible);
		form.add(petitionerContainer);
	}
	
	/**
	 * Priority filter; the caller shows it to every user who is not a request emisor, and a
	 * setting decides whether it is a text field or a drop-down.
	 */
	private void createPriorityFilterAndAddToFilterForm(Form<BorrowFilterPanelForm> form,
			boolean isVisible) {
		WebMarkupContainer priorityContainer = new WebMarkupContainer("priorityContainer");
		// The property model is chained to the form's model rather than to the current bean, so it
		// follows the bean if the Clean button replaces it.
		TextFieldOrDropDownChoiceComponent priorityComponent = createPriorityFieldAndAddToPanel(
				new PropertyModel<>(form.getModel(), "priority"),priorityContainer);
		// Visibility is set on the container, so the label added by the helper and the chosen
		// input are shown or hidden together.
		priorityContainer.setVisible(isVisible);
		priorityContainer.add(priorityComponent);
		form.add(priorityContainer);
		
	}
	
	/**
	 * Record center filter, built the same way as the priority filter but driven by its own
	 * setting; shown to every user who is not a request emisor.
	 */
	private void createRecordCenterFilterAndAddToFilterForm(Form<BorrowFilterPanelForm> form,
			boolean isVisible) {
		WebMarkupContainer recordCenterContainer = new WebMarkupContainer("recordCenterContainer");
		// Chained to the form's model for the same reason as the priority field, so a form reset
		// also reaches this property.
		TextFieldOrDropDownChoiceComponent recordCenterComponent = createRecordCenterFieldAndAddToPanel(
				new PropertyModel<>(form.getModel(), "recordCenter"),recordCenterContainer);
		recordCenterContainer.setVisible(isVisible);
		recordCenterContainer.add(recordCenterComponent);
		form.add(recordCenterContainer);
		
	}
	
	/**
	 * Request type drop-down listing every ItemsRequestType value; the caller shows it only to
	 * request receivers.
	 */
	private void createTypeRequestFilterAndAddToFilterForm(Form<BorrowFilterPanelForm> form,boolean isVisible) {
		WebMarkupContainer typeRequestContainer = new WebMarkupContainer("requestTypeContainer");
		// Built from the enum's values, so a new request type appears in the list without changes
		// here, but still needs its message key.
		List<? extends ItemsRequestType> itemsRequestTypeList = Arrays.asList(ItemsRequestType.values());
		DropDownChoice<ItemsRequestType> requestTypeDropDownChoice = 
				new DropDownChoice<>("requestType",new PropertyModel<>(form.getModel(), "requestType"), 
				itemsRequestTypeList,new IChoiceRenderer<ItemsRequestType>() {
					@Override
					public Object getDisplayValue(ItemsRequestType object) {
						// As with the states, the key comes from the lower-cased enum name, so
						// every request type needs a "borrow.refine.<name>.label" message.
						return getString("borrow.refine."+object.toString().toLowerCase()+".label");
					}
					@Override
					public String getIdValue(ItemsRequestType object, int index) {
						return object.toString();
					}
					});
		requestTypeDropDownChoice.setLabel(new ResourceModel("borrow.refine.requestType.label"));
		// Null is a valid choice, so the user can select the empty option to leave the request
		// type unfiltered.
		requestTypeDropDownChoice.setNullValid(true);
		// The feedback border wraps the drop-down so an error on this field is marked next to it.
		typeRequestContainer.add(new FormComponentFeedbackBorder("requestTypeBorder").add(requestTypeDropDownChoice));
		SimpleFormComponentLabel valorTypeField = new SimpleFormComponentLabel("requestTypeLabel", requestTypeDropDownChoice);
		typeRequestContainer.setVisible(isVisible);
		typeRequestContainer.add(valorTypeField);
		form.add(typeRequestContainer);
		
	}
	
 	/**
 	 * Picks the input for priority: a drop-down when the REQUEST_PRIORITY_USERLIST_VALUE setting
 	 * has a value, otherwise a text field, and adds to the container a label bound to whichever
 	 * input was built.
 	 */
 	private TextFieldOrDropDownChoiceComponent createPriorityFieldAndAddToPanel(PropertyModel<String> model,
			WebMarkupContainer priorityContainer) {
		TextFieldOrDropDownChoiceComponent priorityComponent ;
		// Only whether the setting is null matters here; its numeric value is not used by this
		// method.
		if (nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_PRIORITY_USERLIST_VALUE) != null){
			PriorityDropDownChoicePanel priorityDropDownChoicePanel = new PriorityDropDownChoicePanel("textFieldOrDropDownChoicePanel",model, "borrow.refine.priority.label");
			// Both branches use the same child id "textFieldOrDropDownChoicePanel", so the panel's
			// markup has one slot filled by either variant; here the text field argument is null
			// and the override makes the component render the drop-down.
			priorityComponent = new TextFieldOrDropDownChoiceComponent("priorityTextFieldOrDropDownComponent",null,priorityDropDownChoicePanel){
				protected FormComponentType getFormComponentToRender() {
					return FormComponentType.DROPDOWN;
				}
			};
			DropDownChoice priorityDropDownChoice = priorityDropDownChoicePanel.getDropDownChoice();
			// Allows an empty choice so priority can be left unfiltered.
			priorityDropDownChoice.setNullValid(true);
			priorityContainer.add(new SimpleFormComponentLabel("priorityLabel",priorityDropDownChoice));
		} else {
			// Text field variant; the drop-down argument is null and the default rendering choice
			// of TextFieldOrDropDownChoiceComponent is relied on.
			PriorityTextFieldPanel priorityTextFieldPanel = new PriorityTextFieldPanel("textFieldOrDropDownChoicePanel",model, "borrow.refine.priority.label");
			priorityComponent = new TextFieldOrDropDownChoiceComponent("priorityTextFieldOrDropDownComponent",priorityTextFieldPanel,null);
			priorityContainer.add(new SimpleFormComponentLabel("priorityLabel", priorityTextFieldPanel.getTextField()));
		}
		return priorityComponent;
	}
	

	/**
	 * Same choice as for priority, driven by REQUEST_RECORDCENTER_USERLIST_VALUE: a non-null
	 * setting gives a drop-down with an empty option, otherwise a text field, each with a matching
	 * label.
	 */
	private TextFieldOrDropDownChoiceComponent createRecordCenterFieldAndAddToPanel(PropertyModel<String> model,
			WebMarkupContainer recordCenterContainer) {
		TextFieldOrDropDownChoiceComponent recordCenterComponent;
		// As with priority, only whether the setting is null matters, not its value.
		if (nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_RECORDCENTER_USERLIST_VALUE) != null){
			RecordCenterDropDownChoicePanel recordCenterDropDownChoicePanel =new RecordCenterDropDownChoicePanel("textFieldOrDropDownChoicePanel",model, "borrow.refine.recordCenter.label"); 
			recordCenterComponent = new TextFieldOrDropDownChoiceComponent("recordCenterTextFieldOrDropDownComponent",null,recordCenterDropDownChoicePanel){
				protected FormComponentType getFormComponentToRender() {
					return FormComponentType.DROPDOWN;
				}
			};
			DropDownChoice recordCenterDropDownChoice = recordCenterDropDownChoicePanel.getDropDownChoice();
			recordCenterDropDownChoice.setNullValid(true);
			recordCenterContainer.add(new SimpleFormComponentLabel("recordCenterLabel",recordCenterDropDownChoice));
		} else {
			RecordCenterTextFieldPanel recordCenterTextFieldPanel = new RecordCenterTextFieldPanel("textFieldOrDropDownChoicePanel",model, "borrow.refine.recordCenter.label");
			recordCenterComponent = new TextFieldOrDropDownChoiceComponent("recordCenterTextFieldOrDropDownComponent",recordCenterTextFieldPanel,null);
			recordCenterContainer.add(new SimpleFormComponentLabel("recordCenterLabel", recordCenterTextFieldPanel.getTextField()));
		}
		return recordCenterComponent;
	}
	 

	/**
	 * Returns the states offered as checkboxes: emisors get two, BORROWED and RETURNED, and every
	 * other user gets three, adding NOTRETURNED.
	 */
	private List<ItemBorrowState> getItemBorrowStateList() {
 		ItemBorrowState [] validStates;
 		if (this.requestUserUtils.userIsRequestEmisor()){
 			//The emisor is not offered the NOTRETURNED state.
 			validStates = new ItemBorrowState[]  {ItemBorrowState.BORROWED, ItemBorrowState.RETURNED};
 		}
 		else {
 			validStates = new ItemBorrowState[]  {ItemBorrowState.BORROWED, ItemBorrowState.RETURNED, ItemBorrowState.NOTRETURNED};
 		}
	    // A new, sized ArrayList is returned on each call, so callers get their own resizable copy
	    // rather than a fixed-size view of the array.
	    final List<ItemBorrowState> stateList = new ArrayList<>(validStates.length);
	    Collections.addAll(stateList, validStates);
	    return stateList;
 	}
	
	/**
	 * Adds the button that empties every filter without running a search.
	 */
	private void createCleanButtonAndAddToFilterForm(
			final Form<BorrowFilterPanelForm> filterFormToAddCleanButton) {
		// Bound to the same form so its submit is handled by that form, though default processing
		// is turned off below.
		Button cleanButton = new AjaxFallbackButton("cleanButton", filterFormToAddCleanButton) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(final AjaxRequestTarget target, final Form<?> form) {
				setFilterFormModelObjectToDefaultValues(filterFormToAddCleanButton);
				// The target is null when the button was submitted without Ajax; a normal request
				// redraws the whole page, so only the Ajax case needs the form added.
				if (target != null) {
					target.addComponent(form);
				}
			}
		};
		cleanButton.setVisible(true);
	    cleanButton.setOutputMarkupPlaceholderTag(true);
	    // Skips conversion, validation and model updating, so a reset works even when the form
	    // holds values that would fail validation.
	    cleanButton.setDefaultFormProcessing(false);
		filterFormToAddCleanButton.add(cleanButton);
	}
	
	/**
	 * Replaces the bean with an empty one; the fields read the new bean because the compound model
	 * and the chained property models resolve it again on each access.
	 */
	private void setFilterFormModelObjectToDefaultValues(Form<BorrowFilterPanelForm> filterForm) {		
		// A new bean with no values set means every field renders empty after the reset.
		filterForm.setModelObject(new BorrowFilterPanelForm());
		// Drops the raw text each field still holds from the last request; without this, fields
		// could redisplay what the user typed instead of the empty bean's values.
		filterForm.clearInput();		
	}

}
