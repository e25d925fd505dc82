/*
 * Builds the Wicket form fields for editing a submission and keeps the bound SubmissionDTO updated
 * through per-field Ajax onchange handlers, so changes reach the DTO without a full form submit.
 * Series and document type each get a dropdown row and a text row, and only the variant matching
 * the provider's component type is shown. A department field refilters the document type provider
 * and replaces the dropdown's choices when it changes. An attachment upload area is shown or
 * hidden through two shared models, a related-descriptions count and an in-progress flag, and it
 * reacts to a private repeat event sent by the repeat link. Call order in the constructor matters:
 * stored preferences set the provider filter before the dropdowns read their values, and the
 * document type dropdown must exist before the department field captures it.
 */
package es.lorvaria.desar.submission.web.panel;

import es.aragon.auth.Role;
import es.aragon.auth.User;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.desar.service.CounterService;
import es.aragon.dgpc.desar.web.settings.DesarSettingProperty;
import es.aragon.dgpc.opac.sengine.SearchTerm;
import es.aragon.dgpc.opac.service.SearchService;
import es.aragon.dgpc.opac.web.action.OPACAction;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.action.request.ResultsActionRequest;
import es.aragon.dgpc.opac.web.hint.providers.HintProvider;
import es.aragon.utils.Strings;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.AutoCompleteTextField;
import es.aragon.web.wicket.components.DateTextField;
import es.aragon.web.wicket.components.modal.ConfirmationDialogPanel;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.aragon.web.wicket.filter.ContainerExcludeFeedbackMessageFilter;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.web.panel.DepartmentDropDownChoicePanel;
import es.lorvaria.desar.request.web.panel.DepartmentTextFieldPanel;
import es.lorvaria.desar.request.web.panel.TextFieldOrDropDownChoiceComponent;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;
import es.lorvaria.desar.submission.service.settings.SubmissionsSettingProperty;
import es.lorvaria.desar.submission.web.action.SubmissionAction;
import es.lorvaria.desar.submission.web.action.request.SearchPageRequest;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;
import es.lorvaria.desar.submission.web.panel.details.SubmissionDetailsPanel;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;
import es.lorvaria.desar.submission.web.util.ValidSubmissionStatesByRoleFilter;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.event.IEventSink;
import org.apache.wicket.extensions.ajax.markup.html.autocomplete.AutoCompleteSettings;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.StringValidator;
import org.nubarchiva.commons.type.FormComponentType;
import org.nubarchiva.commons.user.preferences.service.IUserPreferencesPersist;
import org.nubarchiva.commons.web.FileUploadFieldAcceptAttribute;
import org.nubarchiva.commons.web.event.AjaxUIEvent;
import org.nubarchiva.commons.web.event.AjaxUIEventImpl;
import org.nubarchiva.commons.web.forms.LabeledComponent;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.nubarchiva.core.resources.mimetype.MimeType;
import org.nubarchiva.core.resources.store.ResourcesStore;
import org.nubarchiva.core.resources.store.web.ResourceStoreItemField;
import org.nubarchiva.core.settings.NubaSetting;
import org.nubarchiva.opac.web.model.SearchTermsModelFactory;
import org.nubarchiva.wicket.backport.markup.html.form.AjaxLink;
import org.nubarchiva.wicket.backport.markup.html.form.WebMarkupContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The panel wraps the given model in a CompoundPropertyModel, so every child created with a bare
 * id such as "senderName" or "observations" reads and writes the SubmissionDTO property of that
 * name.
 */
public class SubmissionFieldsPanel extends Panel {

  /**
   * Feedback panels owned by the caller; the constructor replaces their filter, and the import
   * button repaints them when form validation fails.
   */
  private final MessageLevelFeedbackPanels feedback;

  /**
   * Holds the last section and document type chosen, stored under the SECTION_COMPONENT_ID and
   * DOCUMENT_TYPE_COMPONENT_ID keys.
   */
  @SpringBean
  private IUserPreferencesPersist userPreferencesPersist;

  /**
   * These ids double as preference keys and label resource keys; with SELECT or INPUT appended
   * they give component ids such as "documentTypeSelect", which the compound model binds to DTO
   * properties of the same name.
   */
  private final static String DOCUMENT_TYPE_COMPONENT_ID = "documentType";
  private final static String SECTION_COMPONENT_ID = "section";
  private final static String SERIE_COMPONENT_ID = "serie";
  private final static String SELECT = "Select";
  private final static String INPUT = "Input";

  private static final Logger log = LoggerFactory.getLogger(SubmissionFieldsPanel.class);
  private static final long serialVersionUID = 1L;

  /**
   * Shared, stateful provider: initModelWithUserPreferences and the department onchange handler
   * both set its filter, and getValues then yields the document type choices for that filter.
   */
  @SpringBean(name = "documentalTypeProvider")
  private HintProvider documentalTypeProvider;

  @SpringBean(name = "serieProvider")
  private HintProvider serieProvider;

  /**
   * Read for the department component type and for the flag that allows the related-descriptions
   * link.
   */
  @SpringBean
  private NubaSetting nubaSetting;

  @SpringBean
  private SubmissionAuthorizations submissionAuthorizations;

  @SpringBean(name = "submissionService")
  private ISubmissionService submissionService;

  @SpringBean
  private CounterService counterService;

  @SpringBean
  private SubmissionPropertyFileSettings submissionSettings;

  @SpringBean
  private SearchService searchService;

  @SpringBean
  private SubmissionUIService submissionUIService;

  /**
   * Kept in a field because the department onchange handler replaces its choices and repaints it
   * after construction.
   */
  private final DropDownChoice<String> documentTypeDropdown;

  public SubmissionFieldsPanel(String id, IModel<SubmissionDTO> model, MessageLevelFeedbackPanels feedback, SubmissionFieldsPanelSettings settings) {
    // The raw model is still passed to the helper methods, which call getObject on it directly
    // inside their Ajax handlers.
    super(id, new CompoundPropertyModel<SubmissionDTO>(model));
    this.feedback = feedback;
    // Must run before the document type dropdown is created: it sets the document type provider's
    // filter from the department, and createDropdown reads the provider's values at construction.
    initModelWithUserPreferences(model);

    // Series is optional (required is false), and its row is shown only when the submission
    // settings allow it.
    SubmissionSettings serieSettings = new SubmissionSettings(SERIE_COMPONENT_ID,
        model, serieProvider,  submissionSettings.isShowSerie(), false);


    // Both variants are always built and added; buildRow hides whichever one does not match the
    // provider's component type, so at most one series row renders.
    FormComponent<String> serieDropdown = createDropdown(serieSettings);
    FormComponent<String> serieTextField = createTextField(serieSettings);
    add(buildRow(serieDropdown, serieSettings));
    add(buildRow(serieTextField, serieSettings));

    // Document type is required, but Wicket skips validation of components inside a hidden row, so
    // this only applies when one of its rows is visible.
    SubmissionSettings  documentalTypesettings = new SubmissionSettings(DOCUMENT_TYPE_COMPONENT_ID,
        model, documentalTypeProvider, submissionSettings.isShowDocumentalType(), true);


    // DROPDOWN DOCUMENT TYPE
    documentTypeDropdown = createDropdown(documentalTypesettings);
    // Document type uses a plain text area for its input variant, while series uses an
    // autocomplete text field.
    FormComponent<String> documentTypeTextField = createTextArea(documentalTypesettings);
    add(buildRow(documentTypeDropdown, documentalTypesettings));
    add(buildRow(documentTypeTextField, documentalTypesettings));

    // documentTypeDropdown must already be assigned here, because the department field's
    // onchange behavior captures it. Creating the department field earlier would pass null.
    Component departmentField = createDepartmentField(model, submissionSettings.isShowSection());
    add(departmentField);

    createSenderNameTextFieldAndAddToDetailForm(model);
    createAccessionNumberFieldAndAddToDetailForm(model);
    createCreationTimeTextFieldAndAddToDetailForm(model);
    createAcconditionatedTimeTextFieldAndAddToDetailForm(model);
    createStateDropDownAndAddToDetailForm(model);
    createObservationsTextAreaAndAddToDetailForm(model);
    createSectionTextFieldAndAddToDetailForm(model);

    // Adds the upload field, the import button, the related-descriptions link and the repeat
    // container, all driven by the same count model and in-progress flag.
    createUploadAccessionDocuments(model, settings);

    SubmissionDetailsPanel submissionDetailsPanel = createSubmissionDetailsSubPanelAndAddToPanel(model, settings);
    // The filter is built around the details panel container, so that panel has to be created and
    // added before this line.
    feedback.setFilter(new ContainerExcludeFeedbackMessageFilter(submissionDetailsPanel));
  }
  

  /**
   * Chooses the department widget from the DESAR_DEPARTMENT_COMPONENT setting: a DROPDOWN value
   * gives a dropdown, and a null setting or any other type falls back to a text field. Either way
   * the value is bound to the DTO's "department" property and wired to refilter document types.
   */
  private Component createDepartmentField(IModel<SubmissionDTO> model, boolean isVisible) {
    boolean isRequired = true;

    WebMarkupContainer departmentContainer = new WebMarkupContainer("departmentContainer");
    String componentType = nubaSetting.getValueAsString(DesarSettingProperty.DESAR_DEPARTMENT_COMPONENT);
    // The null check keeps valueOf from being called on a missing setting and sends that case to
    // the text field branch.
    if (null != componentType && FormComponentType.DROPDOWN.equals(FormComponentType.valueOf(componentType))) {

      DepartmentDropDownChoicePanel departmentDropDownChoicePanel = new DepartmentDropDownChoicePanel(
          "textFieldOrDropDownChoicePanel", new PropertyModel<String>(model, "department"), "submission.department.label");


      // No text field panel is given, and getFormComponentToRender is overridden so the wrapper
      // always renders the dropdown.
      TextFieldOrDropDownChoiceComponent textFieldOrDropDownChoiceComponent = new TextFieldOrDropDownChoiceComponent(
          "departmentTextFieldOrDropDownComponent", null, departmentDropDownChoicePanel) {

        protected FormComponentType getFormComponentToRender() {
          return FormComponentType.DROPDOWN;
        }
      };

      // Required is set on the inner dropdown because that is the form component the form
      // validates, not the wrapping panels.
      departmentDropDownChoicePanel.getDropDownChoice().setRequired(isRequired);
      departmentContainer.add(new FormComponentFeedbackBorder("departmentBorder").add(textFieldOrDropDownChoiceComponent));
      departmentContainer.add(new SimpleFormComponentLabel("departmentLabel", departmentDropDownChoicePanel.getDropDownChoice()));

      addOnChangeBehaviors(model, departmentDropDownChoicePanel.getDropDownChoice(), documentTypeDropdown);
    } else {
      DepartmentTextFieldPanel departmentTextFieldPanel = new DepartmentTextFieldPanel(
          "textFieldOrDropDownChoicePanel", new PropertyModel<String>(model, "department"), "submission.department.label");

      departmentTextFieldPanel.getTextField().setRequired(isRequired);

      // This branch passes the text field panel with a null dropdown and leaves
      // getFormComponentToRender at its default.
      TextFieldOrDropDownChoiceComponent textFieldOrDropDownChoiceComponent = new TextFieldOrDropDownChoiceComponent(
          "departmentTextFieldOrDropDownComponent", departmentTextFieldPanel, null);

      departmentContainer.add(new FormComponentFeedbackBorder("departmentBorder").add(textFieldOrDropDownChoiceComponent));
      departmentContainer.add(new SimpleFormComponentLabel("departmentLabel", departmentTextFieldPanel.getTextField()));
      addOnChangeBehaviors(model, departmentTextFieldPanel.getTextField(), documentTypeDropdown);
    }

    // When hidden, the required department input is not validated, because Wicket only processes
    // visible form components.
    departmentContainer.setVisible(isVisible);
    return departmentContainer;
  }

  /**
   * Adds two handlers. A department change refilters the provider, swaps in the new document type
   * choices, preselects the first one in the DTO and repaints the dropdown. A document type change
   * copies the selection into the DTO. Example: if the new filter yields ["A", "B"],
   * documentTypeSelect becomes "A".
   */
  private void addOnChangeBehaviors(IModel<SubmissionDTO> model, Component sectionDropdown,
      DropDownChoice<String> documentTypeDropdown) {
   
   
    sectionDropdown.add(new AjaxFormComponentUpdatingBehavior("onchange") {
      private static final long serialVersionUID = 1L;


      /*
       * (non-Javadoc)
       * @see
       * org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior#onUpdate(org.apache.wicket.ajax.
       * AjaxRequestTarget)
       */
      protected void onUpdate(AjaxRequestTarget target) {
        SubmissionDTO submission = model.getObject();
        // By the time onUpdate runs, the behavior has already converted the input and pushed it
        // into the department model, so the default model object holds the newly chosen
        // department.
        documentalTypeProvider.setFilter((String) sectionDropdown.getDefaultModel().getObject());
        List<String> series = documentalTypeProvider.getValues();
        documentTypeDropdown.setChoices(series);
        // On an empty result the DTO keeps its previous document type, which may not be among the
        // new, empty choices.
        if (series.size() > 0) {
          submission.setDocumentTypeSelect(series.get(0));  
        }
        
        if ( target != null) {
          // The dropdown can be repainted because the Ajax behavior bound to it below makes Wicket
          // output its markup id.
          target.addComponent(documentTypeDropdown); 
        }
      }
    });
    
    
    // Copies the chosen document type into the DTO on every change, so the selection survives
    // later Ajax updates without a full submit.
    documentTypeDropdown.add(new AjaxFormComponentUpdatingBehavior("onchange") {
      private static final long serialVersionUID = 1L;


      /*
       * (non-Javadoc)
       * @see
       * org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior#onUpdate(org.apache.wicket.ajax.
       * AjaxRequestTarget)
       */
      protected void onUpdate(AjaxRequestTarget target) {
        SubmissionDTO submission = model.getObject();
        submission.setDocumentTypeSelect(documentTypeDropdown.getModelObject());

      }
    });
    
    
  }


  /**
   * @param model
   */
  private void initModelWithUserPreferences(IModel<SubmissionDTO> model) {
    // Fills in section and document type from the user's stored preferences, but only where the
    // DTO field is empty, so an existing submission keeps its own values. It then filters the
    // document type provider by the DTO's department, which is the only filter in place when the
    // dropdown first reads its choices.
    SubmissionDTO modelObject = model.getObject();


    // Null is passed as the default, so a missing preference counts as empty and leaves the DTO
    // untouched.
    String storedSection = userPreferencesPersist.loadPref(SECTION_COMPONENT_ID, null);
    String storedDocumentType = userPreferencesPersist.loadPref(DOCUMENT_TYPE_COMPONENT_ID, null);

    if (Strings.isEmpty(modelObject.getSection()) && !Strings.isEmpty(storedSection)) {
      modelObject.setSectionSelect(storedSection);
    }

    if (Strings.isEmpty(modelObject.getDocumentType())
        && !Strings.isEmpty(storedDocumentType)) {
      modelObject.setDocumentTypeSelect(storedDocumentType);
    }

    // obtener el valor seleccionado, obtener de preferencias las opciones

    documentalTypeProvider.setFilter(modelObject.getDepartment());
   }

  /**
   * Sender name is required and enabled only for the roles configured in submissionAuthorizations;
   * the onchange handler copies the raw input string into the DTO.
   */
  private void createSenderNameTextFieldAndAddToDetailForm(final IModel<SubmissionDTO> model) {
    // ======= BLOCK: senderName =====
    final FormComponent<String> senderNameComponent = new TextField<String>(
        "senderName").setRequired(true);
    senderNameComponent.setLabel(new ResourceModel("submission.senderName.label"));
    add(new FormComponentFeedbackBorder("senderNameBorder").add(senderNameComponent));
    add(new SimpleFormComponentLabel("senderNameLabel", senderNameComponent));

    // With Wicket's role strategy installed, users outside these roles see the field disabled, and
    // Wicket does not process disabled fields on submit.
    MetaDataRoleAuthorizationStrategy
        .authorize(senderNameComponent, ENABLE, RoleUtils
            .concatenateRoles(submissionAuthorizations.getSenderNameField()));


    senderNameComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
      private static final long serialVersionUID = 1L;

      /*
       * (non-Javadoc)
       * @see
       * org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior#onUpdate(org.apache.wicket.ajax.
       * AjaxRequestTarget)
       */
      protected void onUpdate(AjaxRequestTarget target) {
        SubmissionDTO submission = model.getObject();
        submission.setSenderName(senderNameComponent.getValue());
      }
    });

  }

  /**
   * For a new submission (null idEntity), the field is disabled and its model is replaced with a
   * message showing the counter's last value. Since disabled fields are neither validated nor
   * written back on submit, the required flag and the message do not reach the DTO.
   */
  private void createAccessionNumberFieldAndAddToDetailForm(final IModel<SubmissionDTO> model) {
    final TextField<String> accessionNumberComponent =
        new TextField<String>("accessionNumber");
    accessionNumberComponent.setRequired(true);
    accessionNumberComponent.setLabel(new ResourceModel("submission.accessionNumber.label"));
    add(new FormComponentFeedbackBorder("accessionNumberBorder").add(accessionNumberComponent));
    add(new SimpleFormComponentLabel("accessionNumberLabel", accessionNumberComponent));



    // solo deshabilitar si se esta haciendo un NEW
    if (model.getObject().getIdEntity() == null) {
      accessionNumberComponent.setEnabled(false);

      Long value = this.counterService.getLastValue("accessionNumber");
      // %04d pads to at least four digits: 7 shows as "0007", while 12345 stays "12345".
      accessionNumberComponent.setModel(new Model("El último valor asignado ha sido: "
          + String.format("%04d", value)));

    }
  }

  private User getUserFromSession() {
    // The cast requires the application's session to be a SessionModel; any other session type
    // throws ClassCastException here.
    SessionModel baseSession = (SessionModel) getSession();
    return baseSession.getUser();
  }

  private SubmissionDetailsPanel createSubmissionDetailsSubPanelAndAddToPanel(
      final IModel<SubmissionDTO> model, SubmissionFieldsPanelSettings settings) {
    SubmissionDetailsPanel.SubmissionDetailsPanelSettings detailsPanelSettings =
        buildSubmissionDetailsPanelSettings(settings.getFormMode());
    // The details panel gets the same DTO model and a settings object built only from the caller's
    // form mode.
    SubmissionDetailsPanel panel = new SubmissionDetailsPanel("submissionDetails", model, detailsPanelSettings);
    add(panel);
    return panel;
  }

  private void createObservationsTextAreaAndAddToDetailForm(final IModel<SubmissionDTO> model) {
    final FormComponent<String> observationsComponent =
        new TextArea<String>("observations");

    observationsComponent.setLabel(new ResourceModel("submission.observations.label"));
    add(new FormComponentFeedbackBorder("observationsBorder").add(observationsComponent));
    add(new SimpleFormComponentLabel("observationsLabel", observationsComponent));
    // Input over 1024 characters fails validation; the Ajax behavior then calls onError instead of
    // onUpdate, so the handler below only ever sees valid text.
    observationsComponent.add(StringValidator.maximumLength(1024));


    observationsComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
      private static final long serialVersionUID = 1L;

      /*
       * (non-Javadoc)
       * @see
       * org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior#onUpdate(org.apache.wicket.ajax.
       * AjaxRequestTarget)
       */
      protected void onUpdate(AjaxRequestTarget target) {
        SubmissionDTO submission = model.getObject();
        // The converted input is the validated value, so it is null when the text area is empty.
        submission.setObservations(observationsComponent.getConvertedInput());
      }
    });
  }

  /**
   * The field reads through the compound model's "section" property, but its onchange handler
   * writes to sectionInput.
   */
  private void createSectionTextFieldAndAddToDetailForm(final IModel<SubmissionDTO> model) {
    final FormComponent<String> sectionComponent =
        new TextField<String>("section");

    sectionComponent.setLabel(new ResourceModel("submission.section.label"));
    add(new FormComponentFeedbackBorder("sectionBorder").add(sectionComponent));
    add(new SimpleFormComponentLabel("sectionLabel", sectionComponent));

    sectionComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
      private static final long serialVersionUID = 1L;

      /*
       * (non-Javadoc)
       * @see
       * org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior#onUpdate(org.apache.wicket.ajax.
       * AjaxRequestTarget)
       */
      protected void onUpdate(AjaxRequestTarget target) {
        SubmissionDTO submission = model.getObject();
        submission.setSectionInput(sectionComponent.getConvertedInput());
      }
    });
  }

  /**
   * Lists the states returned as valid for searching under the user's roles, but disables any
   * option not among the edit-valid states. The user therefore sees every searchable state and can
   * pick only the editable ones.
   */
  private void createStateDropDownAndAddToDetailForm(final IModel<SubmissionDTO> model) {
    final Set<Role> roles = getUserRolesFromSession();
    final List<SubmissionStateDTO> statesList = ValidSubmissionStatesByRoleFilter.getInstance().getSearchValidStates(roles);

    final FormComponent<SubmissionStateDTO> stateComponent =
        new DropDownChoice<SubmissionStateDTO>("state",
            statesList, new IChoiceRenderer<SubmissionStateDTO>() {

              private static final long serialVersionUID = 1L;

              @Override
              public Object getDisplayValue(SubmissionStateDTO stateObject) {
                // The label key comes from the state's lower-cased text; a state whose toString is
                // "FOO" looks up "submission.state.foo.label".
                return getString("submission.state." + stateObject.toString().toLowerCase() + ".label");
              }

              @Override
              public String getIdValue(SubmissionStateDTO stateObject, int index) {
                // The onchange handler turns this id back into a state with
                // SubmissionStateDTO.valueOf, so the id must be text that valueOf accepts.
                return stateObject.toString();
              }

            }) {

          private static final long serialVersionUID = 1L;

          @Override
          public boolean isDisabled(SubmissionStateDTO object, int index, String selected) {
            // Runs once per rendered option and builds a fresh edit-valid list each time.
            List<SubmissionStateDTO> editValidStates = ValidSubmissionStatesByRoleFilter.getInstance().getEditValidStates(roles);
            if (!editValidStates.contains(object)) {
              return true;
            }
            return false;
          }

        }.setRequired(true);


    stateComponent.setLabel(new ResourceModel("submission.state.label"));
    add(new FormComponentFeedbackBorder("stateBorder").add(stateComponent));
    add(new SimpleFormComponentLabel("stateLabel", stateComponent));

    stateComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
      private static final long serialVersionUID = 1L;

      /*
       * (non-Javadoc)
       * @see
       * org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior#onUpdate(org.apache.wicket.ajax.
       * AjaxRequestTarget)
       */
      protected void onUpdate(AjaxRequestTarget target) {
        SubmissionDTO submission = model.getObject();
        submission.setState(SubmissionStateDTO.valueOf(stateComponent.getValue()));
      }
    });

  }

  private Set<Role> getUserRolesFromSession() {
    // Depends on the session cast in getUserFromSession, which can throw for a session of another
    // type.
    User user = getUserFromSession();
    return user.getRoles();
  }

  /**
   * Creation time is required; the onchange handler parses the raw input with the pattern
   * "dd/MM/yy" and stores the result in the DTO.
   */
  private void createCreationTimeTextFieldAndAddToDetailForm(final IModel<SubmissionDTO> model) {
    final FormComponent<Date> creationTimeComponent =
        new DateTextField("creationTime").setRequired(true);

    creationTimeComponent.setLabel(new ResourceModel("submission.creationtime.label"));
    creationTimeComponent.setType(Date.class);
    add(new FormComponentFeedbackBorder("creationTimeBorder").add(creationTimeComponent));
    add(new SimpleFormComponentLabel("creationTimeLabel", creationTimeComponent));

    creationTimeComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
      private static final long serialVersionUID = 1L;

      /*
       * (non-Javadoc)
       * @see
       * org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior#onUpdate(org.apache.wicket.ajax.
       * AjaxRequestTarget)
       */
      protected void onUpdate(AjaxRequestTarget target) {
        SubmissionDTO submission = model.getObject();
        // SimpleDateFormat is lenient by default, so an out-of-range day rolls over into the next
        // month instead of failing. A two-digit year is resolved against the current time.
        SimpleDateFormat selectedFormat = new SimpleDateFormat("dd/MM/yy");
        try {
          String value = creationTimeComponent.getValue();
          Date date = selectedFormat.parse(value);
          submission.setCreationTime(date);
        } catch (ParseException e) {
          log.warn("The date hasn't got a valid format.", e);
        }
      }
    });
  }

  /**
   * Works like the creation time field but is optional. Clearing the input makes the parse throw,
   * so this handler only logs and leaves the DTO's previous value in place.
   */
  private void createAcconditionatedTimeTextFieldAndAddToDetailForm(final IModel<SubmissionDTO> model) {
    final FormComponent<Date> accondicionatedTimeComponent =
        new DateTextField("accondicionatedTime").setRequired(false);

    accondicionatedTimeComponent.setLabel(new ResourceModel("submission.accondicionatedTime.label"));
    accondicionatedTimeComponent.setType(Date.class);
    add(new FormComponentFeedbackBorder("accondicionatedTimeBorder").add(accondicionatedTimeComponent));
    add(new SimpleFormComponentLabel("accondicionatedTimeLabel", accondicionatedTimeComponent));

    accondicionatedTimeComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
      private static final long serialVersionUID = 1L;

      /*
       * (non-Javadoc)
       * @see
       * org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior#onUpdate(org.apache.wicket.ajax.
       * AjaxRequestTarget)
       */
      protected void onUpdate(AjaxRequestTarget target) {
        SubmissionDTO submission = model.getObject();
        SimpleDateFormat selectedFormat = new SimpleDateFormat("dd/MM/yy");
        try {
          Date date = selectedFormat.parse(accondicionatedTimeComponent.getValue());
          submission.setAccondicionatedTime(date);
        } catch (ParseException e) {
          log.warn("The date hasn't got a valid format.", e);
        }
      }
    });
  }


  /**
   * Builds the attachment upload area. The count model and the attachmentSourceInProgress model
   * are shared by the upload field, the import button, the related-descriptions link and the
   * repeat link, and each re-reads them when it is configured for a render.
   */
  private ResourceStoreItemField  createUploadAccessionDocuments(IModel<SubmissionDTO> model,SubmissionFieldsPanelSettings settings) {
    IModel<Integer> countRelatedDescriptionsModel = buildCountRelatedDescriptionsModel(model);


    // True when the repeat link has set the flag, or whenever there are no related descriptions.
    // Example: a count of 0 gives true; a count of 3 with the flag unset gives false, which hides
    // the upload field and the import button.
    final IModel<Boolean> attachmentSourceInProgress = new Model<Boolean>(false) {
      @Override
      public Boolean getObject() {
        boolean hasRelatedDescriptions = countRelatedDescriptionsModel.getObject() > 0;
        return super.getObject() ||  !hasRelatedDescriptions;
      }
    };

    ResourceStoreItemField attachmentSourceField = new ResourceStoreItemField("attachmentSource") {
      protected ResourcesStore getResourcesStore() {
        return submissionService.getResourcesStore();
      }

      @Override
      protected void onInitialize() {
        super.onInitialize();
        // The placeholder tag lets Ajax bring the field back after it was rendered hidden.
        setOutputMarkupId(true);
        setOutputMarkupPlaceholderTag(true);
      }

      @Override
      protected void onConfigure() {
        // Visibility is recomputed on every render from the shared flag, which in turn reads the
        // cached count.
        setVisible(attachmentSourceInProgress.getObject());
        super.onConfigure();
      }

      @Override
      protected void onDetach() {
        // Drops the cached related-descriptions count at the end of each request.
        countRelatedDescriptionsModel.detach();
        super.onDetach();
      }

      public void onEvent(IEvent<?> event) {
        // When the repeat link fires, the field adds itself to that Ajax target, so it re-renders
        // now that the flag is true.
        if (event.getPayload() instanceof AttachmentSourceRepeatEvent) {
          AjaxUIEvent ajaxUIEvent = (AjaxUIEvent) event.getPayload();
          ajaxUIEvent.addComponent(this);
        }
      }

      protected void onInitializeFileUploadField(FileUploadField fileUploadField) {
        // Sets the file input's accept attribute to the Excel MIME type, which narrows the
        // browser's file chooser.
        fileUploadField.add(new FileUploadFieldAcceptAttribute(MimeType.APPLICATION_VND_MS_EXCEL));
      }

    }.withUploadMessage(getString("submission.attachmentSource.msg"));


    LabeledComponent.addWithFeedBackBorder(attachmentSourceField, this,
        LabeledComponent.defaultSettings(attachmentSourceField.getId())
            .withResourcesPrefix("submission."));


    // The import button is placed in whatever container holds the upload field after
    // LabeledComponent has added it to this panel.
    MarkupContainer attachmentSourceFieldBorder = attachmentSourceField.getParent();
    AttachmentSourceImportButton attachmentSourceImportButton = new AttachmentSourceImportButton(
        "importButton", model, settings) {
      @Override
      protected void onConfigure() {
        // Shown only while uploading is allowed and the field has either a stored value or an
        // upload not yet saved.
        setVisible(hasAttachmentSource() && attachmentSourceInProgress.getObject());
        super.onConfigure();
      }

      private boolean hasAttachmentSource() {
        Boolean hasPendingUpload = attachmentSourceField.hasPendingUpload();
        String modelObject = attachmentSourceField.getModelObject();
        return Strings.isNotEmpty(modelObject) || hasPendingUpload;
      }
    };

    attachmentSourceFieldBorder.add(attachmentSourceImportButton);
    add(createLinkRelatedDescriptions(model, countRelatedDescriptionsModel, settings));

    // When the repeat event arrives, this container hides itself and is added to the event's Ajax
    // target.
    WebMarkupContainer repeatImportProcessContainer =
        new WebMarkupContainer("repeatImportProcessContainer", new Model()) {
          public void onEvent(IEvent<?> event) {
            if (event.getPayload() instanceof AttachmentSourceRepeatEvent) {
              AjaxUIEvent ajaxUIEvent = (AjaxUIEvent) event.getPayload();

              setVisible(false);
              ajaxUIEvent.getTarget().addComponent(this);
            }
          }
        };
    repeatImportProcessContainer.setOutputMarkupId(true);

    AjaxLink<Void> repeatImportProcessLink = new AjaxLink<Void>("repeatImportProcess") {
      public void onClick(AjaxRequestTarget target) {
        // The flag is set before the event is sent, so every component repainted in response
        // already sees uploading as allowed.
        attachmentSourceInProgress.setObject(true);
        send(new AttachmentSourceRepeatEvent(target));
      }
    };

    repeatImportProcessContainer.add(repeatImportProcessLink);
    add(repeatImportProcessContainer);
    return attachmentSourceField;
  }

  /**
   * Counts the descriptions related to the submission. submissionUIService builds a query
   * definition from the DTO, and its search terms are counted through searchService. A null model,
   * a null DTO or an absent query definition gives 0. As a LoadableDetachableModel it computes the
   * count once and caches it until the upload field detaches it.
   */
  private IModel<Integer> buildCountRelatedDescriptionsModel(IModel<SubmissionDTO> model) {
    return new LoadableDetachableModel<Integer>() {
      @Override
      protected Integer load() {
        Optional<LoadableDetachableModel<List<SearchTerm>>> termsModel = Optional.ofNullable(model)
            .map(IModel::getObject)
            .flatMap(submissionUIService::buildRelatedDescriptionsQueryDef)
            .map(QueryDef::getSearchTerms)
            .map(searchTerms -> new LoadableDetachableModel<List<SearchTerm>>() {
              @Override
              protected List<SearchTerm> load() {
                return searchTerms;
              }
            });

        return termsModel.map((t) -> SearchTermsModelFactory.countOf(t, searchService))
            .map(IModel::getObject)
            .orElse(0);

      }
    };
  }

  /**
   * When a related-descriptions request can be built, returns a link to OPAC results whose label
   * shows the count. Otherwise returns a search-submissions link with an empty label, kept hidden,
   * so the "relatedDescriptions" id still has a component.
   */
  private Link<?> createLinkRelatedDescriptions(IModel<SubmissionDTO> model,
      IModel<Integer> countRelatedDescriptionsModel, SubmissionFieldsPanelSettings settings) {

    SubmissionQueryDef submissionTerms = settings.getSubmissionTerms();
    Optional<ResultsActionRequest> queryRequest = submissionUIService.buildShowRelatedDescriptionsRequest(
        model.getObject(),
        submissionTerms);

    String relatedDescriptionsId = "relatedDescriptions";
    String relatedDescriptionsLabelId = "relatedDescriptions.label";
    Link<?> relatedDescriptionsLink;

    if (queryRequest.isPresent()) {
      relatedDescriptionsLink = Director.get().buildLink(OPACAction.SHOW_RESULTS,
          queryRequest.get(), relatedDescriptionsId);

      IModel<String> labelModel = new LoadableDetachableModel<String>() {
        @Override
        protected String load() {
          int countRelatedDescriptions = countRelatedDescriptionsModel.getObject();
          // Only a count of exactly 1 uses the singular key; 0, 2 and more use the plural one, and
          // the count itself is passed as the message parameter.
          String countResourceKey = "submission.attachmentSource.related.view."
              + (countRelatedDescriptions == 1 ? "singular" : "plural");

          StringResourceModel labelModel = new StringResourceModel(countResourceKey,
              SubmissionFieldsPanel.this, null, new Object[]{countRelatedDescriptions});

          return labelModel.getObject();
        }
      };

      relatedDescriptionsLink.add(new Label(relatedDescriptionsLabelId, labelModel) {
        @Override
        protected void onConfigure() {
          // The label sets its parent link's visibility: hidden when the setting is off, otherwise
          // shown only for a count above zero.
          boolean showLinkDescriptions = nubaSetting
              .getValueAsBoolean(SubmissionsSettingProperty.DESAR_SUBMISSION_LNKDESCRIPTIONSASSOCIATED);
          if (showLinkDescriptions) {
            int countRelatedDescriptions = countRelatedDescriptionsModel.getObject();
            showLinkDescriptions = countRelatedDescriptions > 0;
          }

          getParent().setVisible(showLinkDescriptions);
          super.onConfigure();
        }
      });
    } else {
      relatedDescriptionsLink = Director.get().buildLink(SubmissionAction.SEARCH_SUBMISSIONS,
          new SearchPageRequest(submissionTerms), relatedDescriptionsId);
      relatedDescriptionsLink.add(new Label(relatedDescriptionsLabelId, Model.of("")));
      relatedDescriptionsLink.setVisible(false);
    }

    return relatedDescriptionsLink;
  }

  /**
   * Builds the autocomplete input variant for a row; it is required per the settings and visible
   * only when the provider reports TEXTFIELD.
   */
  private FormComponent<String>  createTextField(SubmissionSettings settings) {
   
    FormComponent<String> textFieldComponent = createAutoCompleteTextField(settings.getId() + INPUT, settings.getProvider());
    textFieldComponent.setRequired(settings.isRequiered());
    textFieldComponent.setVisible(FormComponentType.TEXTFIELD.equals(settings.getProvider().getFormComponentType()));
    
    return textFieldComponent;
  }
  

  /**
   * The list is not shown on empty input or on focus, is capped at 75 pixels high, and preselects
   * the first entry.
   */
  private AutoCompleteTextField<String> createAutoCompleteTextField(String id, final HintProvider provider) {
    AutoCompleteSettings settings = new AutoCompleteSettings();
    settings.setAdjustInputWidth(true);
    settings.setPreselect(true);
    settings.setShowListOnEmptyInput(false);
    settings.setShowListOnFocusGain(false);
    settings.setMaxHeightInPx(75);

    return new AutoCompleteTextField<String>(id, settings) {
      protected Iterator<String> getChoices(String input) {
        // Ignores the typed text and returns every value the provider gives under its current
        // filter.
        return provider.getValues().iterator();
      }
    };

  }

  /**
   * The choice list is read once, here; only the department onchange handler replaces it later,
   * with setChoices.
   */
  private DropDownChoice<String> createDropdown(final SubmissionSettings settings) {
    DropDownChoice<String> selectComponent =   createDropDown(settings.getId() + SELECT, settings.getProvider().getValues());
    selectComponent.setRequired(settings.isRequiered());
    selectComponent.setVisible(FormComponentType.DROPDOWN.equals(settings.getProvider().getFormComponentType()));
    return selectComponent;
  }



  private DropDownChoice<String> createDropDown(String id, final List<String> choices) {
    // The renderer uses each string as both its label and its submitted id, so the value stored in
    // the DTO is exactly the text shown.
    return new DropDownChoice<String>(id,
        choices, new IChoiceRenderer<String>() {



          private static final long serialVersionUID = -9017309747176232991L;

          @Override
          public Object getDisplayValue(String object) {
            return object;
          }

          @Override
          public String getIdValue(String object, int index) {
            return object;
          }
        });
  }
  
  
  /**
   * Text area input variant, visible only when the provider's component type is TEXTFIELD.
   */
  private FormComponent<String> createTextArea(SubmissionSettings settings) {
    FormComponent<String> textAreaComponent = new TextArea<String>(settings.getId() +INPUT);
    textAreaComponent.setVisible(FormComponentType.TEXTFIELD.equals(settings.getProvider().getFormComponentType()));

    textAreaComponent.setRequired(settings.isRequiered());
    return textAreaComponent;
  }
  


  
  /**
   * Wraps a component in a row with a feedback border and a label, whose ids are the component id
   * plus "Row", "Border" and "Label". The label resource is shared by both variants: "serieSelect"
   * gets row "serieSelectRow" and key "submission.serie.label". The row shows only when the
   * settings allow it and the component itself is visible.
   */
  private WebMarkupContainer buildRow(FormComponent<String> component, SubmissionSettings settings) {
    WebMarkupContainer rowContainer = new WebMarkupContainer(component.getId() + "Row");
    component.setLabel(new ResourceModel("submission." + settings.getId() + ".label"));
    rowContainer.setVisible(settings.isVisible() && component.isVisible());
    rowContainer.add(new FormComponentFeedbackBorder(component.getId() + "Border").add(component));
    rowContainer.add(new SimpleFormComponentLabel(component.getId() + "Label", component));
    return rowContainer;
  }



  private SubmissionDetailsPanel.SubmissionDetailsPanelSettings buildSubmissionDetailsPanelSettings(
      FormMode submissionFormMode) {
    // The details panel settings carry only the form mode.
    return new SubmissionDetailsPanel.SubmissionDetailsPanelSettings(submissionFormMode);
  }

  /**
   * Carries the caller's form, form mode and submission query definition; it must be serializable
   * because the panel and its anonymous components keep references to it. submissionTerms starts
   * as an empty definition rather than null.
   */
  public static final class SubmissionFieldsPanelSettings implements Serializable {
    private Form<?> form;
    private FormMode formMode;
    private SubmissionQueryDef submissionTerms = new SubmissionQueryDef();

    /**
     * @return the form
     */
    public Form<?> getForm() {
      return form;
    }

    /**
     * @param form the form to set
     */
    public void setForm(Form<?> form) {
      this.form = form;
    }

    /**
     * @return the formMode
     */
    public FormMode getFormMode() {
      return formMode;
    }

    /**
     * @param formMode the formMode to set
     */
    public void setFormMode(FormMode formMode) {
      this.formMode = formMode;
    }

    /**
     * @return the submissionTerms
     */
    public SubmissionQueryDef getSubmissionTerms() {
      return submissionTerms;
    }

    /**
     * @param submissionTerms the submissionTerms to set
     */
    public void setSubmissionTerms(SubmissionQueryDef submissionTerms) {
      this.submissionTerms = submissionTerms;
    }

    @Override
    public String toString() {
      return "SubmissionFieldsPanelSettings{" +
          "form=" + form +
          ", formMode=" + formMode +
          ", submissionTerms=" + submissionTerms +
          '}';
    }
  }

  /**
   * Ajax submit button for importing the uploaded source. A valid submit opens an OK/Cancel
   * confirmation, and only confirming calls importSubmission and redirects to the page it returns.
   */
  private class AttachmentSourceImportButton extends AjaxButton implements IEventSink {
    private final SubmissionFieldsPanelSettings fieldsSettings;
    private final IModel<SubmissionDTO> model;

    public AttachmentSourceImportButton(String id, IModel<SubmissionDTO> model,
        SubmissionFieldsPanelSettings fieldsSettings) {
      super(id);
      this.fieldsSettings = fieldsSettings;
      this.model = model;
    }

    @Override
    protected void onInitialize() {
      super.onInitialize();
      setOutputMarkupId(true);
      // The placeholder tag lets Ajax toggle the button between hidden and shown.
      setOutputMarkupPlaceholderTag(true);
    }

    protected void onError(AjaxRequestTarget target, Form<?> form) {
      // Called when form validation fails; repainting the shared feedback panels shows the
      // messages.
      target.addComponent(feedback);
    }

    protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
      ConfirmationDialogPanel confirmationDialogPanel = new ConfirmationDialogPanel() {
        public void onConfirm(AjaxRequestTarget target) {
          SubmissionQueryDef submissionQueryDef = fieldsSettings.getSubmissionTerms();
          SubmissionDTO submissionDTO = AttachmentSourceImportButton.this.model.getObject();

          // The current DTO and the caller's query definition go to the UI service, which decides
          // the page to open next.
          ResponsePageRef pageRedirect = submissionUIService.importSubmission(submissionDTO, submissionQueryDef);

          AttachmentSourceImportButton.this.setResponsePage(pageRedirect.getResponsePageClass(), pageRedirect.getResponseParameters());
        }
      };

      IModel<String> title = Model.of(getString("submission.attachmentSource.import.title"));
      IModel<String> message = Model.of(getString("submission.attachmentSource.import.message"));

      // The import waits until the dialog is confirmed; cancelling leaves the submission
      // untouched.
      confirmationDialogPanel.show(target, title, message, this, ConfirmationDialogPanel.Action.OK_CANCEL);
    }

    public void onEvent(IEvent<?> event) {
      // Repaints itself after a repeat, an upload added or an upload removed, since each of these
      // can change its visibility.
      if (event.getPayload() instanceof AttachmentSourceRepeatEvent
          || event.getPayload() instanceof ResourceStoreItemField.ResourceStoreItemFieldAddEvent
          || event.getPayload() instanceof ResourceStoreItemField.ResourceStoreItemFieldRemoveEvent) {
        AjaxUIEvent ajaxUIEvent = (AjaxUIEvent) event.getPayload();
        ajaxUIEvent.addComponent(this);
      }
    }
  }

  /**
   * Private event type that carries the Ajax target of a repeat click; each handler identifies it
   * with instanceof and adds its component to that target.
   */
  private static class AttachmentSourceRepeatEvent extends AjaxUIEventImpl {
    private AttachmentSourceRepeatEvent(AjaxRequestTarget target) {
      super(target);
    }
  }
}
