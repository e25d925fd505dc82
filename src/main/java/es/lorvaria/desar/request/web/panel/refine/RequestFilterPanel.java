/*
 * Extends the basic request filter with more criteria: resolution date range, request states,
 * department, petitioner, priority and request type, plus a button that resets the filter. The
 * parent constructor first builds the form, its request date range and the search button. This
 * constructor then adds one container per extra control to that same form, each shown or hidden by
 * a RequestFilterPanelSettings flag, some also narrowed by the current user's role. Every field
 * writes into the shared RequestFilterPanelForm model, which the inherited search action reads on
 * submit and the clean button replaces.
 */
package es.lorvaria.desar.request.web.panel.refine;

import es.aragon.auth.User;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.DateTextField;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.panel.PriorityDropDownChoicePanel;
import es.lorvaria.desar.request.web.panel.PriorityTextFieldPanel;
import es.lorvaria.desar.request.web.panel.TextFieldOrDropDownChoiceComponent;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;
import es.lorvaria.desar.request.web.util.RequestUserUtils;
import es.lorvaria.desar.request.web.util.ValidItemsrequestStatesByRoleFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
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
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.type.FormComponentType;
import org.nubarchiva.core.settings.NubaSetting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Este panel define los campos de filtrado de las solicitudes.
 *
 */
public class RequestFilterPanel extends RequestSimpleFilterPanel {

	private static final Logger log = LoggerFactory.getLogger(RequestFilterPanel.class);
	/**
	 * Supplies the roles allowed to see the resolution date filter.
	 */
	@SpringBean
	private RequestAuthorizations requestAuthorizations;

	/**
	 * Answers whether the current user receives or emits requests and which request types they may
	 * query; consulted only while the constructor builds the form.
	 */
	@SpringBean
	private RequestUserUtils requestUserUtils;
	/**
	 * Read once, while building, to choose between a drop-down and a free text priority field.
	 */
	@SpringBean
	private NubaSetting nubaSetting;

	private static final long serialVersionUID = 1L;


	/**
	 * Uses default settings, which ask for every optional control; role checks in the main
	 * constructor can still hide some of them.
	 */
	public RequestFilterPanel(String id, IModel<RequestQueryDef> model) {
		this(id, model, new RequestFilterPanelSettings());
	}


	/**
	 * super(...) must run first because it creates the form that getForm() returns, and each later
	 * call appends a container to it. Department and petitioner need both their flag and a request
	 * receiver, while priority is hidden for request emitters. With default settings, a receiver
	 * who is not an emitter gets all seven controls (resolution date still subject to its role
	 * check); an emitter who is not a receiver gets neither department, petitioner nor priority.
	 */
	public RequestFilterPanel(String id, IModel<RequestQueryDef> model, RequestFilterPanelSettings settings) {
		super(id, model);

		createResolutionDateFilterAndAddToFilterForm(getForm(), settings.isResolutionDateVisible());
		createStateFilterAndAddToFilterForm(getForm(), settings.isStateVisible());
		createServiceFilterAndAddToFilterForm(getForm(), settings.isDepartmentVisible() && requestUserUtils.userIsRequestReceiver());
		createPetitionerFilterAndAddToFilterForm(getForm(), settings.isPetitionerVisible() && requestUserUtils.userIsRequestReceiver());
		createCleanButtonAndAddToFilterForm(getForm(), settings.isCleanButtonVisible());

		createPriorityFilterAndAddToFilterForm(getForm(), settings.isPriorityVisible() && !requestUserUtils.userIsRequestEmisor());

		createTypeRequestFilterAndAddToFilterForm(getForm(), settings.isRequestTypeVisible());
	}


	/**
	 * Crear el campo prioridad.
	 */
	private void createPriorityFilterAndAddToFilterForm(final Form<RequestFilterPanelForm> form, boolean isVisible) {
		// Visibility is set on the container, so the label and the field inside it show or hide
		// together.
		WebMarkupContainer priorityContainer = new WebMarkupContainer("priorityContainer");
		// Bound explicitly to the priority property of the form model; the helper also adds the
		// matching label to the container.
		TextFieldOrDropDownChoiceComponent priorityComponent = createPriorityFieldAndAddToPanel(new PropertyModel<String>(form.getModel(), "priority"), priorityContainer);
		priorityContainer.setVisible(isVisible);
		priorityContainer.add(priorityComponent);
		form.add(priorityContainer);
	}


	/**
	 * Crear el tipo de solicitud.
	 */
	private void createTypeRequestFilterAndAddToFilterForm(Form<RequestFilterPanelForm> form, boolean isVisible) {
		WebMarkupContainer typeRequestContainer = new WebMarkupContainer("requestTypeContainer");
		// Choices are limited to the types the current user may query; with an empty list only the
		// null entry is offered.
		List<ItemsRequestType> itemsRequestTypeList = requestUserUtils.typesWhichUserCanQuery();

		DropDownChoice<ItemsRequestType> requestTypeDropDownChoice = new DropDownChoice<ItemsRequestType>("requestType", new PropertyModel<ItemsRequestType>(form.getModel(), "requestType"),
				itemsRequestTypeList, new IChoiceRenderer<ItemsRequestType>() {


					@Override
					public Object getDisplayValue(ItemsRequestType object) {
						// Shown text comes from a resource key built from the lower-cased
						// constant, e.g. a toString of ABC reads requests.refine.abc.label.
						return getString("requests.refine." + object.toString().toLowerCase() + ".label");

					}


					@Override
					public String getIdValue(ItemsRequestType object, int index) {
						// The submitted id is the constant's toString, which must stay distinct
						// per type for the selection to map back.
						return object.toString();
					}

				});

		requestTypeDropDownChoice.setLabel(new ResourceModel("request.requestType.label"));
		// Lets the user choose no type, which leaves requestType null in the form model.
		requestTypeDropDownChoice.setNullValid(true);
		// The updating behavior converts and stores the selection in the model on each change; the
		// empty onUpdate repaints nothing.
		requestTypeDropDownChoice.add(new AjaxFormComponentUpdatingBehavior("onchange") {
			private static final long serialVersionUID = 1L;


			@Override
			protected void onUpdate(AjaxRequestTarget target) {
					/* vacío */
			}
		});
		// The feedback border wraps the drop-down so its validation messages appear next to it.
		typeRequestContainer.add(new FormComponentFeedbackBorder("requestTypeBorder").add(requestTypeDropDownChoice));
		SimpleFormComponentLabel valorTypeField = new SimpleFormComponentLabel("requestTypeLabel", requestTypeDropDownChoice);
		typeRequestContainer.setVisible(isVisible);

		typeRequestContainer.add(valorTypeField);
		form.add(typeRequestContainer);
	}


	/**
	 * Picks the priority widget from configuration: when REQUEST_PRIORITY_USERLIST_VALUE resolves
	 * to an integer a drop-down is built, otherwise a text field. Both branches add priorityLabel
	 * to the container, tied to the inner form component, and return the wrapper for the caller to
	 * add.
	 */
	private TextFieldOrDropDownChoiceComponent createPriorityFieldAndAddToPanel(PropertyModel<String> model, WebMarkupContainer priorityContainer) {
		TextFieldOrDropDownChoiceComponent priorityComponent;

		if (nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_PRIORITY_USERLIST_VALUE) != null) {
			PriorityDropDownChoicePanel priorityDropDownChoicePanel = new PriorityDropDownChoicePanel("textFieldOrDropDownChoicePanel", model, "request.priority.label");
			// Only the drop-down panel is passed and getFormComponentToRender is forced to
			// DROPDOWN, leaving the text field slot null.
			priorityComponent = new TextFieldOrDropDownChoiceComponent("priorityTextFieldOrDropDownComponent", null, priorityDropDownChoicePanel) {
				@Override
				protected FormComponentType getFormComponentToRender() {
					return FormComponentType.DROPDOWN;
				}
			};
			DropDownChoice priorityDropDownChoice = priorityDropDownChoicePanel.getDropDownChoice();
			// Adds an empty entry so the priority filter can be cleared.
			priorityDropDownChoice.setNullValid(true);
			priorityContainer.add(new SimpleFormComponentLabel("priorityLabel", priorityDropDownChoice));

		} else {
			PriorityTextFieldPanel priorityTextFieldPanel = new PriorityTextFieldPanel("textFieldOrDropDownChoicePanel", model, "request.priority.label");
			// Only the text field panel is supplied and no render type is overridden, so the
			// wrapper's own default decides what renders.
			priorityComponent = new TextFieldOrDropDownChoiceComponent("priorityTextFieldOrDropDownComponent", priorityTextFieldPanel, null);
			priorityContainer.add(new SimpleFormComponentLabel("priorityLabel", priorityTextFieldPanel.getTextField()));
		}
		return priorityComponent;
	}


	/**
	 * Crear el campo servicio (Departamento).
	 */
	private void createServiceFilterAndAddToFilterForm(Form<RequestFilterPanelForm> form, boolean isVisible) {
		WebMarkupContainer serviceContainer = new WebMarkupContainer("serviceContainer");
		// With no explicit model, the field binds through the form's CompoundPropertyModel to the
		// property named by its id, department.
		TextField serviceNameField = new TextField("department");
		serviceNameField.setLabel(new ResourceModel("requests.department.label"));
		serviceContainer.add(serviceNameField);
		serviceContainer.add(new SimpleFormComponentLabel("departmentLabel", serviceNameField));
		serviceContainer.setVisible(isVisible);
		form.add(serviceContainer);
	}


	/**
	 * Crear el campo petionario.
	 */
	private void createPetitionerFilterAndAddToFilterForm(Form<RequestFilterPanelForm> form, boolean isVisible) {
		WebMarkupContainer petitionerContainer = new WebMarkupContainer("petitionerContainer");
		// Binds by id to the petitioner property of the form model.
		TextField petitionerField = new TextField("petitioner");
		petitionerField.setLabel(new ResourceModel("requests.petitioner.label"));
		petitionerContainer.add(petitionerField);
		petitionerContainer.add(new SimpleFormComponentLabel("petitionerLabel", petitionerField));
		petitionerContainer.setVisible(isVisible);
		form.add(petitionerContainer);
	}


	/**
	 * Crear el campo estados.
	 */
	private void createStateFilterAndAddToFilterForm(Form<RequestFilterPanelForm> form, boolean isVisible) {
		WebMarkupContainer stateContainer = new WebMarkupContainer("stateContainer");
		// Offers the fixed list from getItemsRequestStateList, labelled via
		// requests.refine.<state>.label keys; the checked set binds to the states property.
		CheckBoxMultipleChoice<ItemsRequestState> statesField = new CheckBoxMultipleChoice<ItemsRequestState>("states", getItemsRequestStateList(), new IChoiceRenderer<ItemsRequestState>() {


					private static final long serialVersionUID = 1L;


					@Override
					public Object getDisplayValue(ItemsRequestState stateObject) {
						return getString("requests.refine." + stateObject.toString().toLowerCase() + ".label");

					}


					@Override
					public String getIdValue(ItemsRequestState object, int index) {
						return object.toString();
					}

				});
		// An empty suffix emits nothing after each checkbox, leaving the layout to the markup.
		statesField.setSuffix("");
		statesField.setOutputMarkupPlaceholderTag(true);
		statesField.setLabel(new ResourceModel("requests.refine.states.label"));
		stateContainer.add(statesField);
		stateContainer.add(new SimpleFormComponentLabel("statesLabel", statesField));
		stateContainer.setVisible(isVisible);
		form.add(stateContainer);
	}


	/**
	 * Crear el campo fecha de resolución.
	 */
	private void createResolutionDateFilterAndAddToFilterForm(Form<RequestFilterPanelForm> form, boolean isVisible) {
		WebMarkupContainer resolutionDateContainer = new WebMarkupContainer("resolutionDateContainer");
		resolutionDateContainer.add(new Label("resolutionDateLabel", new ResourceModel("requests.refine.resolutiondate.label")));
		// setType(Date.class) converts the typed text to a Date before it reaches
		// resolutionDateFrom; unparsable text becomes a validation error that stops the search.
		FormComponent<Date> fromResolutionDateField = new DateTextField("resolutionDateFrom");
		fromResolutionDateField.setType(Date.class);
		fromResolutionDateField.setOutputMarkupPlaceholderTag(true);
		fromResolutionDateField.setLabel(new ResourceModel("requests.refine.from_resolutiondate.label"));
		resolutionDateContainer.add(fromResolutionDateField);
		resolutionDateContainer.add(new SimpleFormComponentLabel("resolutionDateFromLabel", fromResolutionDateField));
		FormComponent<Date> toResolutionDateField = new DateTextField("resolutionDateTo");
		toResolutionDateField.setType(Date.class);
		toResolutionDateField.setOutputMarkupPlaceholderTag(true);
		toResolutionDateField.setLabel(new ResourceModel("requests.refine.to_resolutiondate.label"));
		resolutionDateContainer.add(toResolutionDateField);
		resolutionDateContainer.add(new SimpleFormComponentLabel("resolutionDateToLabel", toResolutionDateField));
		form.add(resolutionDateContainer);

		resolutionDateContainer.setVisible(isVisible);

		// Besides the flag, the container renders only for users holding a role returned for the
		// resolution date field, joined by RoleUtils into a role string.
		MetaDataRoleAuthorizationStrategy.authorize(resolutionDateContainer, RENDER, RoleUtils.concatenateRoles(requestAuthorizations.getResolutionDateField()));
	}


	/**
	 * Returns a new list on each call with four states in the order accepted, rejected, requested,
	 * resolved; only these are offered as choices.
	 */
	private List<ItemsRequestState> getItemsRequestStateList() {

		ItemsRequestState[] validStates = { ItemsRequestState.ACCEPTED, ItemsRequestState.REJECTED, ItemsRequestState.REQUESTED, ItemsRequestState.RESOLVED };

		List<ItemsRequestState> stateList = new ArrayList<ItemsRequestState>(validStates.length);
		Collections.addAll(stateList, validStates);
		return stateList;
	}


	/**
	 * Inicializa el botón limpiar.
	 *
	 * @param filterFormToAddCleanButton
	 *            formulario a insertar el botón.
	 */
	private void createCleanButtonAndAddToFilterForm(final Form<RequestFilterPanelForm> filterFormToAddCleanButton, boolean isVisible) {
		// Works with and without JavaScript; target is null on the plain fallback request.
		Button cleanButton = new AjaxFallbackButton("cleanButton", filterFormToAddCleanButton) {


			private static final long serialVersionUID = 1L;


			@Override
			@SuppressWarnings("synthetic-access")
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				// Replaces the model first; with Ajax the whole form is repainted so every field
				// shows the reset values, without it the normal page render does the same.
				setFilterFormModelObjectToDefaultValues(filterFormToAddCleanButton);
				if (target != null) {
					target.addComponent(form);
				}
			}

		};


		cleanButton.setVisible(true);
		cleanButton.setOutputMarkupPlaceholderTag(true);
		// Skips conversion, validation and model updates, so invalid input such as a malformed
		// date cannot block the reset.
		cleanButton.setDefaultFormProcessing(false);
		// This later call decides the final visibility.
		cleanButton.setVisible(isVisible);
		filterFormToAddCleanButton.add(cleanButton);

	}


	/**
	 * Cambiar el ModelObject del formulario por los valores por defecto.
	 *
	 * @param filterForm
	 *            formulario del filtro.
	 */
	private void setFilterFormModelObjectToDefaultValues(Form<RequestFilterPanelForm> filterForm) {

		// A fresh form object leaves every criterion at its initial value except states.
		RequestFilterPanelForm newFilterFormModelObject = new RequestFilterPanelForm();

		// Requires the session to be a SessionModel with a user, since getRoles() is called on it.
		SessionModel session = (SessionModel) Session.get();
		User userInSession = session.getUser();
		// States are reset to the defaults for the user's roles rather than emptied.
		newFilterFormModelObject.setStates(ValidItemsrequestStatesByRoleFilter.getInstance().getDefaultSearchStates(userInSession.getRoles()));

		filterForm.setModelObject(newFilterFormModelObject);
		// Drops the raw text each field kept from the last submit; without it the fields would
		// redisplay what was typed instead of the new model values.
		filterForm.clearInput();

	}


	/**
	 * Visibility switches for the optional controls, read only while the RequestFilterPanel
	 * constructor runs, so changing them later has no effect on a built panel.
	 */
	public static final class RequestFilterPanelSettings {


		private boolean resolutionDateVisible;
		private boolean stateVisible;
		private boolean cleanButtonVisible;
		private boolean departmentVisible;
		private boolean petitionerVisible;
		private boolean priorityVisible;
		private boolean requestTypeVisible;


		/**
		 * Every control visible by default.
		 */
		public RequestFilterPanelSettings() {
			resolutionDateVisible = true;
			stateVisible = true;
			cleanButtonVisible = true;
			departmentVisible = true;
			petitionerVisible = true;
			priorityVisible = true;
			requestTypeVisible = true;
		}


		public RequestFilterPanelSettings(boolean resolutionDateVisible, boolean stateVisible, boolean cleanButtonVisible, boolean departmentVisible, boolean petitionerVisible, boolean priorityVisible, boolean requestTypeVisible) {
			super();
			this.resolutionDateVisible = resolutionDateVisible;
			this.stateVisible = stateVisible;
			this.cleanButtonVisible = cleanButtonVisible;
			this.departmentVisible = departmentVisible;
			this.petitionerVisible = petitionerVisible;
			this.priorityVisible = priorityVisible;
			this.requestTypeVisible = requestTypeVisible;
		}


		public boolean isResolutionDateVisible() {
			return resolutionDateVisible;
		}


		public void setResolutionDateVisible(boolean resolutionDateVisible) {
			this.resolutionDateVisible = resolutionDateVisible;
		}


		public boolean isStateVisible() {
			return stateVisible;
		}


		public void setStateVisible(boolean stateVisible) {
			this.stateVisible = stateVisible;
		}


		public boolean isCleanButtonVisible() {
			return cleanButtonVisible;
		}


		public void setCleanButtonVisible(boolean cleanButtonVisible) {
			this.cleanButtonVisible = cleanButtonVisible;
		}


		public boolean isDepartmentVisible() {
			return departmentVisible;
		}


		public void setDepartmentVisible(boolean departmentVisible) {
			this.departmentVisible = departmentVisible;
		}


		public boolean isPetitionerVisible() {
			return petitionerVisible;
		}


		public void setPetitionerVisible(boolean petitionerVisible) {
			this.petitionerVisible = petitionerVisible;
		}


		public boolean isPriorityVisible() {
			return priorityVisible;
		}


		public void setPriorityVisible(boolean priorityVisible) {
			this.priorityVisible = priorityVisible;
		}


		public boolean isRequestTypeVisible() {
			return requestTypeVisible;
		}


		public void setRequestTypeVisible(boolean requestTypeVisible) {
			this.requestTypeVisible = requestTypeVisible;
		}


		/**
		 * Lists all seven flags by name and value.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("RequestFilterPanelSettings [resolutionDateVisible=");
			builder.append(resolutionDateVisible);
			builder.append(", stateVisible=");
			builder.append(stateVisible);
			builder.append(", cleanButtonVisible=");
			builder.append(cleanButtonVisible);
			builder.append(", departmentVisible=");
			builder.append(departmentVisible);
			builder.append(", petitionerVisible=");
			builder.append(petitionerVisible);
			builder.append(", priorityVisible=");
			builder.append(priorityVisible);
			builder.append(", requestTypeVisible=");
			builder.append(requestTypeVisible);
			builder.append("]");
			return builder.toString();
		}


	}
}
