/*
 * Builds a hidden form for viewing, adding, editing or deleting one submission detail, with every
 * field bound by property name to the given SubmissionDetailDTO model. A parent panel picks a mode
 * with one of the changeTo…Mode methods, which shows the form, enables or disables the fields and
 * chooses which of the add, edit, delete and close buttons appear. A button press runs the
 * matching abstract callback, which the parent implements, and then hides the form again. Injected
 * settings decide whether the serie, expurgation and call number rows show and whether serie
 * autocompletes. Role metadata decides who may enable the call number field.
 */
package es.lorvaria.desar.submission.web.panel.details;

import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.opac.web.hint.providers.HintProvider;
import es.aragon.web.wicket.components.AutoCompleteTextField;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.service.dto.SubmissionDetailDTO;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.behavior.SimpleAttributeModifier;
import org.apache.wicket.extensions.ajax.markup.html.autocomplete.AutoCompleteSettings;
import org.apache.wicket.feedback.ContainerFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Subclasses supply the four on… callbacks. The fields read and write the shared model, so a
 * callback sees the submitted values in the DTO only after add or edit, because only those buttons
 * run form processing.
 */
public abstract class SubmissionDetailFieldsPanel extends Panel {

    private static final long serialVersionUID = 1L;

    // Form
    private Form<Void> submissionDetailForm;

    // Form components
    private FormComponent<String> orderComponent;
    private FormComponent<String> expedientComponent;
    private FormComponent<String> descriptionComponent;
    private FormComponent<String> serieComponent;
    private FormComponent<String> yearsComponent;
    private FormComponent<String> callNumberComponent;
    private FormComponent<String> expurgationComponent;

    // Form buttons
    private FormComponent<String> addButton;
    private FormComponent<String> editButton;
    private FormComponent<String> deleteButton;
    private FormComponent<String> closeButton;

    // Spring injected dependencies
    @SpringBean
    private SubmissionPropertyFileSettings settings;

    @SpringBean
    private SubmissionAuthorizations submissionAuthorizations;

    /**
     * Used only when the settings ask for an autocompleted serie field. Each autocomplete request
     * changes this provider's filter before its values are read.
     */
    @SpringBean(name = "serieProvider")
    private HintProvider serieProvider;

    /**
     * The form must exist first, since the feedback panel, fields and buttons are all added to it.
     * The buttons come after the fields because their handlers use the field references.
     * configureInitialMode runs last so that it sees every form component; an override of it runs
     * before any subclass fields are initialised.
     */
    public SubmissionDetailFieldsPanel(String id, IModel<SubmissionDetailDTO> model) {
        super(id);

        // Create form and add to panel
        createDetailFormAndAddToPanel();

        // Create feedback panel and add to form
        MessageLevelFeedbackPanels filterFeedbackPanel = new MessageLevelFeedbackPanels("filterFeedBack", new ContainerFeedbackMessageFilter(this));
        filterFeedbackPanel.setOutputMarkupId(true);
        filterFeedbackPanel.setOutputMarkupPlaceholderTag(true);
        submissionDetailForm.add(filterFeedbackPanel);

        // Create fields
        createOrderTextFieldAndAddToDetailForm(model);
        createExpedientTextFieldAndAddToDetailForm(model);
        createDescriptionTextAreaAndAddToDetailForm(model);
        createYearsTextFieldAndAddToDetailForm(model);
        createCallNumberTextFieldAndAddToDetailForm(model);
        createSerieTextFieldAndAddToDetailForm(model);
        createExpurgationTextFieldAndAddToDetailForm(model);

        // Create buttons
        createAddButtonAndAddToDetailForm();
        createEditButtonAndAddToDetailForm();
        createDeleteButtonAndAddToDetailForm();
        createCloseButtonAndAddToDetailForm();

        configureInitialMode();
    }

    private void createCloseButtonAndAddToDetailForm() {
        // Close skips default form processing, so no validation runs and no field value reaches
        // the model. Typed input is dropped.
        closeButton = new Button("detailClose", new ResourceModel("submissiondetail.close.button")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit() {
                // The parent is notified before the form is hidden, so it can still read the
                // panel's state.
                onSubmissionClosePanel();
                changeToCloseMode();
            }
        };
        ((Button) closeButton).setDefaultFormProcessing(false);
        submissionDetailForm.add(closeButton);
    }

    private void createDeleteButtonAndAddToDetailForm() {
        deleteButton = new Button("detailDelete", new ResourceModel("submissiondetail.delete.button")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit() {
                onSubmissionDetailDelete();
                changeToCloseMode();
            }
        };
        // The browser confirm dialog returns false on cancel, which stops the submit before it
        // reaches the server. The text is looked up once, when the panel is built.
        String confirmationMessage = getString("submission.delete.confirmation.message");
        ((Button) deleteButton).setDefaultFormProcessing(false);
        deleteButton.add(new SimpleAttributeModifier("onclick", "return confirm('" + confirmationMessage + "');"));
        submissionDetailForm.add(deleteButton);
    }

    private void createEditButtonAndAddToDetailForm() {
        editButton = new Button("detailEdit", new ResourceModel("submissiondetail.edit.button")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit() {

                // Default processing has already validated the fields and copied them into the
                // model at this point, so the padding acts on the stored order value before the
                // parent saves it.
                fillOrderComponentWithZeros();

                onSubmissionDetailEdit();
                changeToCloseMode();
            }

        };
        submissionDetailForm.add(editButton);
    }

    private void createAddButtonAndAddToDetailForm() {
        addButton = new Button("detailAdd", new ResourceModel("submissiondetail.add.button")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit() {

                // Same as in edit: the order value is padded in the model before the parent's
                // callback reads it.
                fillOrderComponentWithZeros();

                onSubmissionDetailNew();
                changeToCloseMode();
            }
        };
        submissionDetailForm.add(addButton);
    }

    private void createSerieTextFieldAndAddToDetailForm(IModel<SubmissionDetailDTO> model) {
        WebMarkupContainer serieDetailRow = new WebMarkupContainer("serieDetailRow");
        // Autocomplete mode builds the field without a model and binds it afterwards. Both
        // branches end with the same binding to the serie property.
        if (settings.isShowSerieDetailAsAutocompleted()) {
            serieComponent = createAutoCompleteTextField("serie", serieProvider);
            serieComponent.setModel(new PropertyModel<String>(model, "serie"));
        } else {
            serieComponent = new TextField<String>("serie", new PropertyModel<String>(model, "serie"));
        }
        serieComponent.setLabel(new ResourceModel("submissiondetail.serie.label"));
        // MarkupContainer.add returns the border, so the markup id is set on the border and not on
        // the field. The same chaining recurs for every field below.
        serieDetailRow.add(new FormComponentFeedbackBorder("serieDetailBorder").add(serieComponent).setOutputMarkupId(true));
        serieDetailRow.add(new SimpleFormComponentLabel("serieDetailLabel", serieComponent));
        // A hidden row hides the field, label and border together. The field still exists and is
        // still switched by enableFields and disableFields.
        serieDetailRow.setVisible(settings.isShowSerieDetail());
        submissionDetailForm.add(serieDetailRow);
    }

    /**
     * Lists suggestions even for empty input, but not on focus alone. The first suggestion is
     * preselected and the popup height is capped at 125 pixels.
     */
    private AutoCompleteTextField createAutoCompleteTextField(String id, final HintProvider provider) {
        AutoCompleteSettings settings = new AutoCompleteSettings();
        settings.setAdjustInputWidth(true);
        settings.setPreselect(true);
        settings.setShowListOnEmptyInput(true);
        settings.setShowListOnFocusGain(false);
        settings.setMaxHeightInPx(125);

        return new AutoCompleteTextField(id, settings) {
            private static final long serialVersionUID = 1L;

            protected Iterator getChoices(final String input) {
                // With null input the provider keeps whatever filter it already had, and its
                // current values are still returned.
                if (input != null) {
                    provider.setFilter(input);
                }
                return provider.getValues().iterator();
            }
        };
    }

    private void createExpurgationTextFieldAndAddToDetailForm(IModel<SubmissionDetailDTO> model) {
        WebMarkupContainer expurgationRow = new WebMarkupContainer("expurgationRow");
        expurgationComponent = new TextField<String>("expurgation", new PropertyModel<String>(model, "expurgation"));
        expurgationComponent.setLabel(new ResourceModel("submissiondetail.expurgation.label"));
        expurgationRow.add(new FormComponentFeedbackBorder("expurgationBorder").add(expurgationComponent).setOutputMarkupId(true));
        expurgationRow.add(new SimpleFormComponentLabel("expurgationLabel", expurgationComponent));
        expurgationRow.setVisible(settings.isShowExpurgation());
        submissionDetailForm.add(expurgationRow);
    }

    private void createCallNumberTextFieldAndAddToDetailForm(IModel<SubmissionDetailDTO> model) {
        WebMarkupContainer callNumberRow = new WebMarkupContainer("sourceCallNumberRow");
        callNumberComponent = new TextField<String>("sourceCallNumber", new PropertyModel<String>(model, "sourceCallNumber"));
        callNumberComponent.setLabel(new ResourceModel("submissiondetail.sourcecallnumber.label"));
        callNumberRow.add(new FormComponentFeedbackBorder("sourceCallNumberBorder").add(callNumberComponent).setOutputMarkupId(true));
        callNumberRow.add(new SimpleFormComponentLabel("sourceCallNumberLabel", callNumberComponent));
        // Visibility follows the signature setting, not a call number setting.
        callNumberRow.setVisible(settings.isShowSignature());
        submissionDetailForm.add(callNumberRow);

        // Only users with the configured roles may enable the call number field
        MetaDataRoleAuthorizationStrategy.authorize(callNumberComponent, Component.ENABLE, RoleUtils.concatenateRoles(submissionAuthorizations.getCallNumberField()));
    }

    /**
     * Crea textbox de ano.
     */
    private void createYearsTextFieldAndAddToDetailForm(IModel<SubmissionDetailDTO> model) {
        yearsComponent = new TextField<String>("years", new PropertyModel<String>(model, "years"));
        yearsComponent.setLabel(new ResourceModel("submissiondetail.years.label"));
        submissionDetailForm.add(new FormComponentFeedbackBorder("yearsBorder").add(yearsComponent).setOutputMarkupId(true));
        submissionDetailForm.add(new SimpleFormComponentLabel("yearsLabel", yearsComponent));
    }

    /**
     * Crea textarea de descripcion.
     */
    private void createDescriptionTextAreaAndAddToDetailForm(IModel<SubmissionDetailDTO> model) {
        descriptionComponent = new TextArea<String>("description", new PropertyModel<String>(model, "description"));
        descriptionComponent.setLabel(new ResourceModel("submissiondetail.description.label"));
        descriptionComponent.setRequired(true);
        // Required, and at most 255 characters. Either failure blocks add and edit and is reported
        // in the feedback panel.
        descriptionComponent.add(new StringValidator.MaximumLengthValidator(255));
        submissionDetailForm.add(new FormComponentFeedbackBorder("descriptionBorder").add(descriptionComponent).setOutputMarkupId(true));
        submissionDetailForm.add(new SimpleFormComponentLabel("descriptionLabel", descriptionComponent));
    }

    /**
     * Crea textbox de expediente.
     */
    private void createExpedientTextFieldAndAddToDetailForm(IModel<SubmissionDetailDTO> model) {
        expedientComponent = new TextField<String>("idExpedient", new PropertyModel<String>(model, "idExpedient"));
        expedientComponent.setLabel(new ResourceModel("submissiondetail.idexpedient.label"));
        submissionDetailForm.add(new FormComponentFeedbackBorder("expedientBorder").add(expedientComponent).setOutputMarkupId(true));
        submissionDetailForm.add(new SimpleFormComponentLabel("expedientLabel", expedientComponent));
    }

    /**
     * Crea OrderTextField.
     */
    private void createOrderTextFieldAndAddToDetailForm(IModel<SubmissionDetailDTO> model) {
        orderComponent = new TextField<String>("idOrder", new PropertyModel<String>(model, "idOrder"));
        // Only digits are accepted, so "12" passes while "12a" and "-1" fail. The blur and submit
        // handlers pad only values that passed this check.
        orderComponent.add(new PatternValidator("^\\d+$"));
        orderComponent.setLabel(new ResourceModel("submissiondetail.idorder.label"));
        orderComponent.setRequired(true);
        // On blur the field's own value is validated and pushed to the model. onUpdate runs only
        // when that succeeds, then re-renders the field so the user sees the padded value.
        orderComponent.add(new AjaxFormComponentUpdatingBehavior("onblur") {

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                fillOrderComponentWithZeros();
                target.addComponent(orderComponent);
            }
        });
        submissionDetailForm.add(new FormComponentFeedbackBorder("orderBorder").add(orderComponent).setOutputMarkupId(true));
        submissionDetailForm.add(new SimpleFormComponentLabel("orderLabel", orderComponent));
    }

    private void fillOrderComponentWithZeros() {
        // Pads on the left to three characters: "7" becomes "007" and "42" becomes "042". "1234"
        // is longer than three and stays as it is. StringUtils.leftPad returns null for null, so
        // an empty model stays null.
        String value = StringUtils.leftPad(orderComponent.getModelObject(), 3, '0');
        orderComponent.setModelObject(value);
    }

    /**
     * Creates the submission detail form and adds it to the panel. This is not the main form of the panel itself.
     */

    private void createDetailFormAndAddToPanel() {
        submissionDetailForm = new Form<Void>("detailForm");
        submissionDetailForm.setOutputMarkupId(true);
        // The form starts hidden and is shown only by a changeTo…Mode call other than close.
        submissionDetailForm.setVisible(false);
        add(submissionDetailForm);
    }

    // Abstract methods, override in parent panel to control the panel actions.
    public abstract void onSubmissionDetailEdit();

    public abstract void onSubmissionDetailDelete();

    public abstract void onSubmissionDetailNew();

    public abstract void onSubmissionClosePanel();

    /**
     * Called from the constructor. It leaves the form hidden and re-applies enabled and visible to
     * the form components. Any component already disabled at that point is left as it is.
     */
    protected void configureInitialMode() {
        // The fields panel starts hidden
        closeFieldsPanel();

        // Enable the form and show every enabled form component
        submissionDetailForm.setEnabled(true);
        submissionDetailForm.visitFormComponents(new FormComponent.AbstractVisitor() {
            @Override
            public void onFormComponent(FormComponent<?> component) {
                // Only components that report themselves enabled are touched, so this pass never
                // enables a disabled one.
                if (component.isEnabled()) {
                    component.setEnabled(true);
                    component.setVisible(true);
                }
            }
        });
    }

    /**
     * Edit mode: the fields are editable and only the edit and dismiss buttons show. The close
     * button gets the dismiss caption because leaving discards the changes.
     */
    public void changeToEditMode() {
        openFieldsPanel();
        enableFields();
        addButton.setVisible(false);
        editButton.setVisible(true);
        deleteButton.setVisible(false);
        closeButton.setVisible(true);
        closeButton.setModel(new ResourceModel("submissiondetail.dismiss.button"));
    }

    /**
     * Delete mode: the fields are read-only for review and only delete and dismiss show. Delete
     * skips form processing, so the disabled fields are never submitted.
     */
    public void changeToDeleteMode() {
        openFieldsPanel();
        disableFields();
        addButton.setVisible(false);
        editButton.setVisible(false);
        deleteButton.setVisible(true);
        closeButton.setVisible(true);
        closeButton.setModel(new ResourceModel("submissiondetail.dismiss.button"));

    }

    /**
     * Add mode matches edit mode except that add shows in place of edit. The fields keep whatever
     * the shared model already holds.
     */
    public void changeToAddMode() {
        openFieldsPanel();
        enableFields();
        addButton.setVisible(true);
        editButton.setVisible(false);
        deleteButton.setVisible(false);
        closeButton.setVisible(true);
        closeButton.setModel(new ResourceModel("submissiondetail.dismiss.button"));
    }

    /**
     * View mode: read-only fields and only the close button, which takes the plain close caption
     * again since no other action is offered.
     */
    public void changeToViewMode() {
        openFieldsPanel();
        disableFields();
        addButton.setVisible(false);
        editButton.setVisible(false);
        deleteButton.setVisible(false);
        closeButton.setVisible(true);
        closeButton.setModel(new ResourceModel("submissiondetail.close.button"));
    }

    /**
     * Only hides the form. Enabled states and button visibility stay as the last mode set them,
     * until the next changeTo…Mode call.
     */
    public void changeToCloseMode() {
        closeFieldsPanel();
    }

    private void openFieldsPanel() {
        submissionDetailForm.setVisible(true);
    }

    private void closeFieldsPanel() {
        submissionDetailForm.setVisible(false);
    }

    /**
     * Enables all seven fields, including any in hidden rows. The call number field still depends
     * on the role rule.
     */
    private void enableFields() {
        orderComponent.setEnabled(true);
        expedientComponent.setEnabled(true);
        serieComponent.setEnabled(true);
        descriptionComponent.setEnabled(true);
        yearsComponent.setEnabled(true);
        callNumberComponent.setEnabled(true);
        expurgationComponent.setEnabled(true);
    }

    /**
     * Disabled fields keep showing their model values, and Wicket does not update their models on
     * submit.
     */
    private void disableFields() {
        orderComponent.setEnabled(false);
        expedientComponent.setEnabled(false);
        serieComponent.setEnabled(false);
        descriptionComponent.setEnabled(false);
        yearsComponent.setEnabled(false);
        callNumberComponent.setEnabled(false);
        expurgationComponent.setEnabled(false);
    }

}
