/*
 * Builds the Wicket edit panel for a single submission on top of the generic entity edit panel,
 * getting the entity id and form mode from a SubmissionEditPanelSettings and the search terms from
 * the given model. When the submission is new and defaults are enabled, newFieldsPanel fills the
 * sender name and department from the session user, then builds the fields panel with the same
 * form, mode and terms. After OK on a new submission, the chosen document type and section are
 * saved as user preferences before the superclass navigation runs. newTablePage sends the user
 * back to the submission search with the terms kept at construction.
 */
package es.lorvaria.desar.submission.web.panel;

import es.aragon.service.IEntityService;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.entity.components.edit.BaseEntityEditPanel;
import es.aragon.web.wicket.template.BasePanelForm;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.web.action.SubmissionAction;
import es.lorvaria.desar.submission.web.action.request.SearchPageRequest;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;

import java.io.Serializable;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.auth.NubaUser;
import org.nubarchiva.commons.user.preferences.service.IUserPreferencesPersist;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubmissionEditPanel extends BaseEntityEditPanel<SubmissionDTO> {

	private static final Logger log = LoggerFactory.getLogger(SubmissionEditPanel.class);
	private static final long serialVersionUID = 1L;
	
	// Spring beans
	// ////////////////////////////////////////
	
	@SpringBean(name = "userPreferencesPersist")
	private IUserPreferencesPersist userPreferencesPersist;

	@SpringBean(name = "submissionService")
	private ISubmissionService submissionService;
	
	@SpringBean
	private SubmissionPropertyFileSettings submissionSettings;

	// fields
	// ///////////////////////////////////////
	private final SubmissionQueryDef submissionTerms;
	private final SubmissionEditPanelSettings settings;

	// constructor
	// ///////////////////////////////////////
	public SubmissionEditPanel(String id, IModel<SubmissionQueryDef> model, SubmissionEditPanelSettings settings) {
		// The superclass call must come first, so its settings come from a static builder; a null
		// settings argument fails here with a NullPointerException.
		super(id, settings.getIdEntity(), settings.getFormMode(), buildBaseEntityEditPanelSettings());

		// The query object is read once, so replacing the model's object later does not reach this
		// panel.
		submissionTerms = model.getObject();
		this.settings = settings;

	}

	@Override
	public Panel newFieldsPanel(String id, IModel<SubmissionDTO> model) {
		SubmissionDTO submission = model.getObject();
		// Both the property flag and isNew() must hold; the defaults then overwrite any sender
		// name or department the DTO already carried.
		if (this.submissionSettings.isUseDefaultValue() && this.isNew()) {
			// Default value for sender name
			SessionModel baseSession = (SessionModel) getSession();
			submission.setSenderName(baseSession.getUser().getName());
			
			// Default value for department
			NubaUser nubaUser = (NubaUser) baseSession.getUser();
			submission.setDepartment(nubaUser.getDepartment());
		}
		// This local named settings shadows the field of the same name.
		SubmissionFieldsPanel.SubmissionFieldsPanelSettings settings = buildSubmissionFieldsPanelSettings(getForm(),
				getFormMode(), this.submissionTerms);
		return new SubmissionFieldsPanel(id, model, getFeedback(), settings);
	}

	@Override
	public Page newTablePage() {
		SearchPageRequest searchRequest = new SearchPageRequest(this.submissionTerms);
		// Passing the stored terms lets the search page be rebuilt with the query that led to this
		// edit.
		return Director.get().getResponsePage(SubmissionAction.SEARCH_SUBMISSIONS, searchRequest);
	}

	@Override
	public Page newEditHelpPage() {
		// Matches hasHelpPage(false) in the base settings below.
		return null; // No hay ayuda
	}

	@Override
	public IEntityService<SubmissionDTO> getEntityService() {
		return this.submissionService;
	}

	@Override
	public String getHumanEntityName() {
		return getString("submission.title");
	}

	@Override
	protected void enableDisableComponents(Form<SubmissionDTO> form, FormMode mode) {
		super.enableDisableComponents(form, mode);
		// Runs after the superclass has applied the mode, so the component with id detailClose is
		// enabled whatever state the superclass left it in.
		form.visitFormComponents(new FormComponent.AbstractVisitor() {

			@Override
			public void onFormComponent(FormComponent formComponent) {
				if (formComponent.getId().equals("detailClose")) {
					formComponent.setEnabled(true);
				}
			}
		});
	}

	@Override
	protected void onNavigateAfterOKClick() {
		// Checks the mode given at construction through the settings object, not the panel's
		// current getFormMode().
		if (this.settings.getFormMode().isNew()) {
			// Recuperamos hasta los campos que son hijos en el formulario
			getForm().visitFormComponents(new FormComponent.AbstractVisitor() {

				public void onFormComponent(FormComponent<?> formComponent) {
					if(log.isDebugEnabled()) {
						log.debug("Current form component Id = {}", formComponent.getId());
					}
					// The anchored pattern maps exactly documentTypeSelect and documentTypeInput
					// to documentType, so both variants share one preference key; an id such as
					// documentTypeSelectX stays unchanged and is not saved.
					String formComponentId =  formComponent.getId().replaceFirst("^documentType(Select|Input)$", "documentType");
					// Only "documentType" and "section" are stored as user preferences, keyed by
					// component id (the document type's Select/Input variants as "documentType"). A null
					// model object stores null. A non-String model object throws ClassCastException.
					if (formComponentId.equals("documentType") || formComponentId.equals("section")) {
						if(log.isDebugEnabled()) {
							log.debug("Setting user preference {} to {}", formComponent.getId(), formComponent.getValue());
						}
						
						Object fieldModelObject = formComponent.getModelObject();
						String fieldContentValue = null;
						if(fieldModelObject != null) {
							fieldContentValue = (String) fieldModelObject;
						}
						
						userPreferencesPersist.savePref(formComponentId, fieldContentValue);
					}
				}
			});
		}
		// The superclass navigation runs in every mode, after any preferences are saved.
		super.onNavigateAfterOKClick();
	}

	/**
	 * {@link BasePanelForm.Settings} without help page, {@code OK and New}
	 * button or {@code Head} panel.
	 */
	private static BasePanelForm.Settings buildBaseEntityEditPanelSettings() {
		return new BasePanelForm.Settings().hasHelpPage(false).hasOkAnNewButton(false).hasHeadPanel(false);
	}

	/**
	 * Creates a new {@link SubmissionFieldsPanel.SubmissionFieldsPanelSettings}
	 * object with some of its optional fields.
	 * 
	 * @param form
	 *            the form
	 * @param formMode
	 *            the form mode
	 * @param submissionTerms
	 *            the search terms
	 */
	private static SubmissionFieldsPanel.SubmissionFieldsPanelSettings buildSubmissionFieldsPanelSettings(Form form,
			FormMode formMode, SubmissionQueryDef submissionTerms) {
		SubmissionFieldsPanel.SubmissionFieldsPanelSettings settings = new SubmissionFieldsPanel.SubmissionFieldsPanelSettings();
		settings.setForm(form);
		settings.setFormMode(formMode);
		settings.setSubmissionTerms(submissionTerms);
		return settings;
	}

	/**
	 * Serializable because the panel keeps it in a field; only idEntity and formMode are read by
	 * the edit panel, and title is carried without being used here.
	 */
	public final static class SubmissionEditPanelSettings implements Serializable {

		private static final long serialVersionUID = 1L;

		private Integer idEntity;
		private String title;
		private FormMode formMode;

		public Integer getIdEntity() {
			return idEntity;
		}

		public void setIdEntity(Integer idEntity) {
			this.idEntity = idEntity;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public FormMode getFormMode() {
			return formMode;
		}

		public void setFormMode(FormMode formMode) {
			this.formMode = formMode;
		}

		@Override
		public String toString() {
			return "SubmissionEditPanelSettings [idEntity=" + idEntity + ", title=" + title + ", formMode=" + formMode
					+ "]";
		}

	}
}
