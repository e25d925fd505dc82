/*
 * Builds the submissions filter form. It preloads the fields from the current query definition. On
 * search it turns the entered values into a new query definition and redirects to the page the
 * director picks for the submission search action. Most fields bind by component id to properties
 * of a form bean through a compound property model. The department field instead gets an explicit
 * property model and may be a dropdown or a text field. Both the state choices and the states
 * restored by the clean button come from the roles of the session user.
 */
package es.lorvaria.desar.submission.web.panel.refine;

import es.aragon.auth.User;
import es.aragon.dgpc.desar.web.settings.DesarSettingProperty;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.DateTextField;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.lorvaria.desar.request.web.panel.DepartmentDropDownChoicePanel;
import es.lorvaria.desar.request.web.panel.DepartmentTextFieldPanel;
import es.lorvaria.desar.request.web.panel.TextFieldOrDropDownChoiceComponent;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;
import es.lorvaria.desar.submission.web.action.SubmissionAction;
import es.lorvaria.desar.submission.web.action.request.SearchPageRequest;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;
import es.lorvaria.desar.submission.web.util.ValidSubmissionStatesByRoleFilter;

import java.util.Date;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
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

public class AddFilterPanel extends Panel {

	private static final long serialVersionUID = 1L;

	@SpringBean
	private SubmissionPropertyFileSettings submissionSettings;
	@SpringBean
	private NubaSetting nubaSetting;

	public AddFilterPanel(String id, final IModel<SubmissionQueryDef> model) {

		super(id);
		// The query definition is read once here, and the form works on its own copy of the
		// values. The search button therefore builds a new definition instead of changing this
		// one.
		SubmissionQueryDef submissionQuerydef = model.getObject();

		// create model for form from query-def (discard possible search term -
		// value pairs we can't use)
		AddFilterPanelForm filterModel = new AddFilterPanelForm();
		filterModel.setAccessionNumber(submissionQuerydef.getAccessionNumberValue());
		filterModel.setDateFrom(submissionQuerydef.getFromDateTermValue());
		filterModel.setDateTo(submissionQuerydef.getToDateTermValue());
		filterModel.setDepartment(submissionQuerydef.getSectionTermValue());
		filterModel.setStates(submissionQuerydef.getStatesTermValue());
		filterModel.setSender(submissionQuerydef.getSenderTermValue());

		// The compound model lets child components without their own model bind to the bean
		// property named by their id, such as dateFrom, dateTo, states, sender and
		// accessionNumber.
		IModel<AddFilterPanelForm> formModel = new CompoundPropertyModel<AddFilterPanelForm>(filterModel);

		Form<AddFilterPanelForm> form = new Form<AddFilterPanelForm>("addFilterTermsForm", formModel);

		// build the filter feedback panel
		final MessageLevelFeedbackPanels filterFeedbackPanel = new MessageLevelFeedbackPanels("filterFeedBack");
		// The feedback panel sits outside the form. It prints a markup id and a placeholder tag so
		// that an AJAX update can target it even when it is hidden.
		filterFeedbackPanel.setOutputMarkupId(true);
		filterFeedbackPanel.setOutputMarkupPlaceholderTag(true);
		add(filterFeedbackPanel);

		// building the filter search terms (departmental, ...)
		// ======================
		Component departmentField = createDepartmentField(new PropertyModel<String>(form.getModel(), "department"),
				submissionSettings.isShowSection());
		form.add(departmentField);

		// adding the date label
		Label dateLabel = new Label("dateLabel", new ResourceModel("submissions.refine.date.label"));
		form.add(dateLabel);

		// =======================
		// adding the initial date text field plus label
		FormComponent<Date> fromDateField = new DateTextField("dateFrom");
		// setType(Date.class) makes Wicket convert the typed text to a Date during form
		// processing. Text that fails conversion becomes a validation error and leads to onError.
		fromDateField.setType(Date.class);
		fromDateField.setOutputMarkupPlaceholderTag(true);
		fromDateField.setLabel(new ResourceModel("submissions.refine.from_date.label"));
		form.add(fromDateField);

		// The label takes its text from the field's label model, so one resource key drives both
		// the visible label and the validation messages.
		SimpleFormComponentLabel fromDateLabel = new SimpleFormComponentLabel("dateFromLabel", fromDateField);
		form.add(fromDateLabel);

		// ========================
		// adding the final date text field plus label
		FormComponent<Date> toDateField = new DateTextField("dateTo");
		toDateField.setType(Date.class);
		toDateField.setOutputMarkupPlaceholderTag(true);
		toDateField.setLabel(new ResourceModel("submissions.refine.to_date.label"));
		form.add(toDateField);

		SimpleFormComponentLabel toDateLabel = new SimpleFormComponentLabel("dateToLabel", toDateField);
		form.add(toDateLabel);

		// ===========================
		// adding the states label plus check box
		CheckBoxMultipleChoice<SubmissionStateDTO> statesField = new CheckBoxMultipleChoice<SubmissionStateDTO>("states",
				getSubmissionStateList(), new IChoiceRenderer<SubmissionStateDTO>() {

					private static final long serialVersionUID = 1L;

					// The displayed text is looked up under a key built from the state's
					// lowercased toString(). For example, a state printing as CLOSED would use
					// submissions.refine.closed.label.
					public Object getDisplayValue(SubmissionStateDTO stateObject) {

						return getString("submissions.refine." + stateObject.toString().toLowerCase() + ".label");
					}

					public String getIdValue(SubmissionStateDTO object, int index) {

						return object.toString();
					}
				});
		// An empty suffix removes the markup Wicket would otherwise append after each checkbox.
		statesField.setSuffix("");
		statesField.setOutputMarkupPlaceholderTag(true);
		statesField.setLabel(new ResourceModel("submissions.refine.states.label"));
		form.add(statesField);

		SimpleFormComponentLabel statesLabel = new SimpleFormComponentLabel("statesLabel", statesField);
		form.add(statesLabel);

		// =============================
		// adding the search button

		Button searchButton = new AjaxFallbackButton("searchButton", form) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {

				// create request variables
				AddFilterPanelForm filterForm = (AddFilterPanelForm) form.getModelObject();

				// initiate the action
				SubmissionQueryDef queryDef = new SubmissionQueryDef();
				// + section term
				queryDef.addSectionTermIfValueNotNull(filterForm.getDepartment());
				// + date terms
				queryDef.addFromDateTermIfValueNotNull(filterForm.getDateFrom());
				queryDef.addToDateTermIfValueNotNull(filterForm.getDateTo());
				// + states
				queryDef.addStatesTermIfValueNotNull(filterForm.getStates());
				// + sender
				queryDef.addSenderTermIfValueNotNull(filterForm.getSender());
				// + accessionNumber
				queryDef.addAccessionNumberTermIfValueNotNull(filterForm.getAccessionNumber());

				// make request
				SearchPageRequest searchRequest = new SearchPageRequest(queryDef);
				// The director maps the search action and its request to a page class and
				// parameters. The response goes there whether or not the click came through AJAX.
				ResponsePageRef pageRef = Director.get().getResponsePageClassAndSettings(
						SubmissionAction.SEARCH_SUBMISSIONS, searchRequest);

				setResponsePage(pageRef.getResponsePageClass(), pageRef.getResponseParameters());
			}

			@Override
			protected void onError(AjaxRequestTarget target, Form<?> form) {

				// On validation failure only the feedback panel is re-rendered, showing the
				// messages gathered while the form was processed.
				target.addComponent(filterFeedbackPanel);
			}
		};
		searchButton.setVisible(true);
		searchButton.setOutputMarkupPlaceholderTag(true);
		form.add(searchButton);

		// The sender and accession number fields have no model of their own and bind to the bean
		// properties of the same names through the compound model.
		createSenderNameComponentAndAddToForm(form);
		createAccessionNumberComponentAndAddToForm(form);

		// assemble the component tree
		createCleanButtonAndAddToFilterForm(form);
		add(form);
	}

	/**
	 * Builds the department field inside a container whose visibility is the given flag. A null
	 * setting, or one naming a constant other than DROPDOWN, gives the text field. A value naming
	 * no FormComponentType constant makes valueOf throw IllegalArgumentException. In both branches
	 * the label is bound to the inner form component, and the unused slot of the wrapper is passed
	 * as null.
	 */
	private Component createDepartmentField(IModel<String> model, boolean isVisible) {
		// the DESAR_DEPARTMENT_COMPONENT setting decides whether the department
		// field is rendered as a dropdown or as a text field

		final WebMarkupContainer departmentContainer = new WebMarkupContainer("departmentContainer");
		String componentType = nubaSetting.getValueAsString(DesarSettingProperty.DESAR_DEPARTMENT_COMPONENT);
		if (null != componentType && FormComponentType.DROPDOWN.equals(FormComponentType.valueOf(componentType))) {

			DepartmentDropDownChoicePanel departmentDropDownChoicePanel = new DepartmentDropDownChoicePanel(
					"textFieldOrDropDownChoicePanel", model, "submissions.refine.section.label");
			TextFieldOrDropDownChoiceComponent departmentTextFieldOrDropDownComponent = new TextFieldOrDropDownChoiceComponent(
					"departmentTextFieldOrDropDownComponent", null, departmentDropDownChoicePanel) {
				// This override forces the wrapper to render the dropdown.
				@Override
				protected FormComponentType getFormComponentToRender() {
					return FormComponentType.DROPDOWN;
				}
			};
			departmentContainer.add(departmentTextFieldOrDropDownComponent);

			DropDownChoice<String> departmentDropDownChoice = departmentDropDownChoicePanel.getDropDownChoice();
			SimpleFormComponentLabel departmentLabel = new SimpleFormComponentLabel("departmentLabel",
					departmentDropDownChoice);
			departmentContainer.add(departmentLabel);

		} else {

			DepartmentTextFieldPanel departmentTextFieldPanel = new DepartmentTextFieldPanel(
					"textFieldOrDropDownChoicePanel", model, "submissions.refine.section.label");
			TextFieldOrDropDownChoiceComponent departmentTextFieldOrDropDownComponent = new TextFieldOrDropDownChoiceComponent(
					"departmentTextFieldOrDropDownComponent", departmentTextFieldPanel, null);
			departmentContainer.add(departmentTextFieldOrDropDownComponent);

			SimpleFormComponentLabel departmentLabel = new SimpleFormComponentLabel("departmentLabel",
					departmentTextFieldPanel.getTextField());

			departmentContainer.add(departmentLabel);

		}

		departmentContainer.setVisible(isVisible);
		return departmentContainer;

	}

	private List<SubmissionStateDTO> getSubmissionStateList() {

		// Casts the session to SessionModel, so the panel needs that session type and a session
		// user with roles.
		SessionModel baseSession = (SessionModel) this.getSession();
		return ValidSubmissionStatesByRoleFilter.getInstance().getSearchValidStates(baseSession.getUser().getRoles());

	}

	private void createSenderNameComponentAndAddToForm(Form<AddFilterPanelForm> form) {

		Label senderNameLabel = new Label("senderLabel", new ResourceModel("submissions.refine.sender.label"));
		form.add(senderNameLabel);

		TextField<String> senderNameField = new TextField<String>("sender");
		form.add(senderNameField);
	}

	private void createAccessionNumberComponentAndAddToForm(Form<AddFilterPanelForm> form) {

		Label accessionNumberLabel = new Label("accessionNumberLabel", new ResourceModel(
				"submissions.refine.accessionNumber.label"));
		form.add(accessionNumberLabel);

		TextField<String> accessionNumberField = new TextField<String>("accessionNumber");
		form.add(accessionNumberField);
	}

	/**
	 * Creates a reset button that skips normal form processing. No validation runs, and the typed
	 * input never reaches the bean before the bean is replaced.
	 */
	private void createCleanButtonAndAddToFilterForm(final Form<AddFilterPanelForm> filterFormToAddCleanButton) {

		Button cleanButton = new AjaxFallbackButton("cleanButton", filterFormToAddCleanButton) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				setFilterFormModelObjectToDefaultValues(filterFormToAddCleanButton);
				// target is null when the button was submitted without AJAX. The whole page then
				// renders again, so only the AJAX path needs the form added.
				if (target != null) {
					target.addComponent(form);
				}
			}
		};

		cleanButton.setVisible(true);

		cleanButton.setOutputMarkupPlaceholderTag(true);
		cleanButton.setDefaultFormProcessing(false);

		filterFormToAddCleanButton.add(cleanButton);

	}

	/**
	 * Replaces the bean with a fresh one whose only set value is the default state list for the
	 * session user, so every other field becomes empty. clearInput drops the raw text kept from
	 * the last request; without it the fields would keep showing the old input instead of the new
	 * model values.
	 */
	private void setFilterFormModelObjectToDefaultValues(Form<AddFilterPanelForm> filterForm) {

		AddFilterPanelForm newFilterFormModelObject = new AddFilterPanelForm();
		List<SubmissionStateDTO> byDefaultSubmissionStates = getDefaultSubmissionStatesFromUserInSession();
		newFilterFormModelObject.setStates(byDefaultSubmissionStates);
		filterForm.setModelObject(newFilterFormModelObject);
		filterForm.clearInput();
	}

	private List<SubmissionStateDTO> getDefaultSubmissionStatesFromUserInSession() {

		User userInSession = getUserFromSession();
		return ValidSubmissionStatesByRoleFilter.getInstance().getDefaultSearchStates(userInSession.getRoles());
	}

	private User getUserFromSession() {
		SessionModel session = (SessionModel) Session.get();
		return session.getUser();
	}

}
