/*
 * Builds the basic request filter form and turns a submitted form into a search. The constructor
 * copies the current query's terms into a RequestFilterPanelForm, wraps it in a
 * CompoundPropertyModel so fields bind by id, then adds the feedback panel, the request date range
 * and the search button. On submit, searchButtonOnSubmit rebuilds a RequestQueryDef from the form
 * model and navigates to the page resolved for the search action. Subclasses extend the form
 * through getForm() once this constructor has run.
 */
package es.lorvaria.desar.request.web.panel.refine;

import es.aragon.web.wicket.components.DateTextField;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.lorvaria.desar.request.web.action.RequestAction;
import es.lorvaria.desar.request.web.action.request.ItemsRequestsSearchPageRequest;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;

import java.util.Date;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.impl.Director;

/**
 * Panel para generar los campos de filtro.
 *
 */
public class RequestSimpleFilterPanel extends Panel {


	private static final long serialVersionUID = 1L;
	/**
	 * Created in the constructor and shared with subclasses through getForm(); its model object
	 * holds the filter state read on submit.
	 */
	private Form<RequestFilterPanelForm> form;


	/**
	 * Constructor.
	 */
	public RequestSimpleFilterPanel(String id, IModel<RequestQueryDef> model) {
		// The panel keeps the query model while the form edits a separate copy, so changes reach a
		// search only when the search button is pressed.
		super(id, model);

		// creamos un modelo inicial para el formulario donde se cargarán los
		// datos actuales
		RequestQueryDef requestQueryDef = model.getObject();
		// Each getter of the current query seeds one form property, so the form opens showing the
		// query's values; the model object must not be null.
		RequestFilterPanelForm filterModel = new RequestFilterPanelForm();
		filterModel.setDateFrom(requestQueryDef.getFromDateTermValue());
		filterModel.setDateTo(requestQueryDef.getToDateTermValue());
		filterModel.setStates(requestQueryDef.getStatesTermValue());
		filterModel.setDepartment(requestQueryDef.getDepartmentTermValue());
		filterModel.setResolutionDateFrom(requestQueryDef.getFromResolutionDateTermValue());
		filterModel.setResolutionDateTo(requestQueryDef.getToResolutionDateTermValue());
		filterModel.setPetitioner(requestQueryDef.getPetitionerTermValue());
		filterModel.setPriority(requestQueryDef.getPriorityTermValue());
		filterModel.setRequestType(requestQueryDef.getRequestTypeTermValue());

		// creamos el formulario inicial
		IModel<RequestFilterPanelForm> formModel = new CompoundPropertyModel<RequestFilterPanelForm>(filterModel);
		// Field ids such as dateFrom and dateTo must match RequestFilterPanelForm property names
		// for the compound model to bind them.
		form = new Form("addFilterTermsForm", formModel);

		// aquí construiremos la interfaz del formulario
		MessageLevelFeedbackPanels filterFeedbackPanel = createFeedBackPanelAndAddToFilterPanel();
		createRequestDateFilterAndAddToFilterForm();
		// Receives the feedback panel created above so onError can repaint it.
		createSearchButtonAndAddToFilterForm(filterFeedbackPanel);

		// por último, añadimos el formulario
		add(form);
	}


	/**
	 * Returns the form built by this constructor; subclass constructors may use it once super(...)
	 * has returned.
	 */
	protected Form<RequestFilterPanelForm> getForm() {
		return form;
	}


	/**
	 * Creamos el botón que realizará la búsqueda cuando se haga click en él
	 *
	 * @param filterFeedbackPanel
	 *            panel de feedback.
	 */
	private void createSearchButtonAndAddToFilterForm(final MessageLevelFeedbackPanels filterFeedbackPanel) {
		Button searchButton = new AjaxFallbackButton("searchButton", form) {


			private static final long serialVersionUID = 1L;


			@Override
			@SuppressWarnings("synthetic-access")
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				searchButtonOnSubmit(target, form);
			}


			@Override
			protected void onError(AjaxRequestTarget target, Form<?> form) {
				// A failed conversion or validation keeps the search from running; only the
				// feedback panel is repainted to show the messages.
				target.addComponent(filterFeedbackPanel);
			}

		};
		searchButton.setVisible(true);
		searchButton.setOutputMarkupPlaceholderTag(true);
		form.add(searchButton);
	}


	/**
	 * Acciones a realizar cuando se lanza una búsqueda.
	 *
	 * @param target
	 *            objetivo donde se harán las invalidaciones y actualizaciones
	 *            con Ajax.
	 * @param form
	 *            formulario.
	 */
	protected void searchButtonOnSubmit(AjaxRequestTarget target, Form<?> form) {
		// Reads the already converted and validated form model; protected so subclasses can run a
		// different search.
		RequestFilterPanelForm filterForm = (RequestFilterPanelForm) form.getModelObject();

		// ahora en base a estos datos generaremos el RequestQueryDef
		RequestQueryDef requestQueryDef = new RequestQueryDef();
		// The query is built from scratch, so criteria cleared in the form are not carried over;
		// each form property is handed to its matching add method.
		requestQueryDef.addFromDateTermIfValueNotNull(filterForm.getDateFrom());
		requestQueryDef.addToDateTermIfValueNotNull(filterForm.getDateTo());
		requestQueryDef.addStatesTermIfValueNotNull(filterForm.getStates());
		requestQueryDef.addDepartmentTermIfValueNotNull(filterForm.getDepartment());
		requestQueryDef.addFromResolutionDateTermIfValueNotNull(filterForm.getResolutionDateFrom());
		requestQueryDef.addToResolutionDateTermIfValueNotNull(filterForm.getResolutionDateTo());
		requestQueryDef.addPetitionerTermIfValueNotNull(filterForm.getPetitioner());
		requestQueryDef.addPriorityTermIfValueNotNull(filterForm.getPriority());
		requestQueryDef.addRequestTypeTermIfValueNotNull(filterForm.getRequestType());

		// lanzamos la búsqueda
		ItemsRequestsSearchPageRequest searchRequest = new ItemsRequestsSearchPageRequest();
		searchRequest.setTerms(requestQueryDef);
		// The Director maps the SEARCH_REQUESTS action and its request to a page class and
		// parameters; setResponsePage then leaves this page.
		ResponsePageRef pageRef = Director.get().getResponsePageClassAndSettings(RequestAction.SEARCH_REQUESTS, searchRequest);
		setResponsePage(pageRef.getResponsePageClass(), pageRef.getResponseParameters());
	}


	/**
	 * Crear el campo de la fecha de la solicitud.
	 */
	private void createRequestDateFilterAndAddToFilterForm() {
		// A shared caption for the range; each date field also gets its own label.
		form.add(new Label("dateLabel", new ResourceModel("requests.refine.date.label")));

		FormComponent<Date> fromDateField = new DateTextField("dateFrom");
		// Converts typed text into a Date bound to dateFrom; invalid text fails conversion and
		// triggers onError.
		fromDateField.setType(Date.class);
		fromDateField.setOutputMarkupPlaceholderTag(true);
		fromDateField.setLabel(new ResourceModel("requests.refine.from_date.label"));
		form.add(fromDateField);
		form.add(new SimpleFormComponentLabel("dateFromLabel", fromDateField));

		FormComponent<Date> toDateField = new DateTextField("dateTo");
		toDateField.setType(Date.class);
		toDateField.setOutputMarkupPlaceholderTag(true);
		toDateField.setLabel(new ResourceModel("requests.refine.to_date.label"));
		form.add(toDateField);
		form.add(new SimpleFormComponentLabel("dateToLabel", toDateField));

	}


	/**
	 * Crear el objeto para mostrar los errores.
	 */
	private MessageLevelFeedbackPanels createFeedBackPanelAndAddToFilterPanel() {
		MessageLevelFeedbackPanels filterFeedbackPanel = new MessageLevelFeedbackPanels("filterFeedBack");
		// The markup id and placeholder tag let Ajax replace the panel even when it has nothing to
		// show.
		filterFeedbackPanel.setOutputMarkupId(true);
		filterFeedbackPanel.setOutputMarkupPlaceholderTag(true);
		add(filterFeedbackPanel);
		return filterFeedbackPanel;
	}

}
