/*
 * Builds the Wicket form fields for one items request. Each field is bound by its component id to
 * the ItemsRequestDTO behind a CompoundPropertyModel: description, reason, notes, request date,
 * request type, petitioner, the external petitioner's contact fields, department and priority.
 * init creates them in a fixed order, because the petitioner container must hold the
 * external-fields container before the petitioner field joins it, and the department container
 * must exist before the first visibility pass. Changing the type by Ajax rewrites the petitioner,
 * department and external data in the DTO; updateExternalFieldsInContainer then recomputes
 * visibility and required flags and repaints the affected containers. The description keeps a
 * bulleted list of item reference codes, which is merged on render and on blur and trimmed by
 * removeItemDescriptionFromListText.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.desar.web.settings.DesarSettingProperty;
import es.aragon.dgpc.opac.service.ReferenceCodeBuilderItemAdaptor;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.utils.Assert;
import es.aragon.utils.Lists;
import es.aragon.utils.Strings;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.behavior.PlaceholderBehavior;
import es.aragon.web.wicket.components.DateTextField;
import es.aragon.web.wicket.components.table.BaseDataTable;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;
import es.lorvaria.desar.request.web.util.RequestUserUtils;
import es.lorvaria.desar.request.web.util.RequestWebSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.form.OnChangeAjaxBehavior;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.IBehavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.StringValidator;
import org.nubarchiva.commons.auth.NubaUser;
import org.nubarchiva.commons.type.FormComponentType;
import org.nubarchiva.core.settings.NubaSetting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestFieldsPanel extends Panel {

    private static final Logger log = LoggerFactory.getLogger(RequestFieldsPanel.class);

    private static final long serialVersionUID = -5387594509889631102L;

    /**
     * Prefix of each item line in the description, so an item with reference code A-0106 appears
     * as "- A-0106".
     */
    public static final String DESCRIPTION_ITEM_LIST_BULLET = "- ";
    /**
     * Separator used both to split the description into lines and to join them back together.
     */
    public static final String DESCRIPTION_ITEM_LIST_SEPARATOR = "\n";
    /**
     * Carriage return left at the end of a line when text with CRLF endings is split on "\n".
     * Lookups try each item line with and without it, so such lines still match.
     */
    public static final String DESCRIPTION_ITEM_LINE_SEPARATOR = "\r";

    /**
     * Kept so its visibility and enabled state can be reset when the type changes. It is created
     * after petitionerContainer and placed inside it.
     */
    private FormComponent<String> petitionerComponent;
    /**
     * Holds the DNI, address, phone and email fields. It is nested in petitionerContainer and
     * shown only for external requests.
     */
    private WebMarkupContainer externalFieldsContainer;
    /**
     * Wraps the petitioner label, the petitioner field and the external fields. Only
     * request-receiver roles render it, and Ajax repaints it as one block.
     */
    private WebMarkupContainer petitionerContainer;
    /**
     * Description text area. Both its onBeforeRender and its blur behaviour rewrite its text with
     * the merged item list.
     */
    protected FormComponent<String> descriptionComponent;
    protected BaseDataTable dt;

    @SpringBean
    private OPACSettings opacSettings;

    @SpringBean
    private RequestAuthorizations requestAuthorizations;

    @SpringBean
    private NubaSetting nubaSetting;

    @SpringBean
    private RequestWebSettings requestWebSettings;

    @SpringBean
    private ReferenceCodeBuilderItemAdaptor referenceCodeBuilderItemAdaptor;

    @SpringBean
    RequestUserUtils requestUserUtils;

    /**
     * Required marker for the reason. Its visibility mirrors reasonTextArea.isRequired() and is
     * recomputed whenever the type changes.
     */
    private WebMarkupContainer reasonRequired;
    private FormComponent<String> reasonTextArea;
    /**
     * Holds the request date's feedback border rather than the field itself. An Ajax repaint then
     * re-renders field and feedback together and re-evaluates the field's isEnabled.
     */
    private Component ajaxRequestDate;
    /**
     * Department wrapper. updateVisibilityFromPetitionerComponents hides it for external requests
     * and for users who do not receive the current type.
     */
    private MarkupContainer departmentContainer;
    /**
     * Settings flag for the petitioner, kept so each visibility pass can combine it with the
     * receiver check.
     */
    private boolean editablePetitioner;

    /**
     * Wraps the model in a CompoundPropertyModel, so children without their own model bind to the
     * DTO property named by their id, such as "reason" or "dni". init gets the unwrapped model for
     * direct reads.
     */
    public RequestFieldsPanel(String id, IModel<ItemsRequestDTO> model, RequestFieldsPanelEditSettings requestFieldsPanelEditSettings) {
        super(id, new CompoundPropertyModel<ItemsRequestDTO>(model));
        init(model, requestFieldsPanelEditSettings);
    }

    /**
     * Uses default settings, in which every flag starts true.
     */
    public RequestFieldsPanel(String id, IModel<ItemsRequestDTO> model) {
        super(id, new CompoundPropertyModel<ItemsRequestDTO>(model));
        init(model, new RequestFieldsPanelEditSettings());
    }

    /**
     * Order matters here. Type-dependent steps read the model's type after
     * createRequestTypeDropDownChoiceAndAddToPanel, which may have replaced a BORROW type the user
     * cannot edit.
     */
    private void init(IModel<ItemsRequestDTO> model, RequestFieldsPanelEditSettings requestFieldsPanelEditSettings) {
        editablePetitioner = requestFieldsPanelEditSettings.isEditablePetitionerTextArea();
        // The petitioner flag also decides whether the description is editable.
        createDescriptionTextAreaAndAddToPanel(model, requestFieldsPanelEditSettings.isEditablePetitionerTextArea());
        createTextAreaReasonAndAddToPanel(model, requestFieldsPanelEditSettings);
        createTextAreaAndAddToPanel("notes", requestFieldsPanelEditSettings.isEditableNotesTextArea(), false);
        createRequestDateTextFieldAndAddToPanel(model);
        createRequestTypeDropDownChoiceAndAddToPanel(model);

        boolean areExternalComponentsVisible = false;
        if (model.getObject().equals(ItemsRequestType.EXTERNAL_REQUEST)) {
            areExternalComponentsVisible = true;
        }
        externalFieldsContainer = new WebMarkupContainer("externalRequestContainer");
        // The placeholder tag lets Ajax show this container later even if it starts hidden;
        // without it there would be no element in the page to replace.
        externalFieldsContainer.setOutputMarkupPlaceholderTag(true);
        externalFieldsContainer.setOutputMarkupId(true);
        externalFieldsContainer.setVisible(areExternalComponentsVisible);
        // Must run after externalFieldsContainer exists, because this call nests that container
        // inside the petitioner container.
        createPetitionerContainerAndAddToPanel();
        createExternalPetitionerDniTextField(externalFieldsContainer, model);
        createExternalPetitionerAddressTextArea(externalFieldsContainer);
        createExternalPetitionerPhoneTextField(externalFieldsContainer, model);
        createExternalPetitionerEmailTextField(externalFieldsContainer);
        final ItemsRequestType type = model.getObject().getType();
        // The petitioner field shows only for a receiver of this type, and is editable only when
        // the settings also allow it. For example, a receiver of REQUEST opening a BORROW request
        // sees no petitioner field.
        createPetitionerTextFieldAndAddToPanel(userCanEdit(type), requestFieldsPanelEditSettings.isEditablePetitionerTextArea() && userCanEdit(type));
        createDepartmentFieldAndAddToPanel(model, requestFieldsPanelEditSettings.isEditableDepartment() && userCanEdit(type));
        // Priority visibility uses the receiver check once, here. Later type changes do not
        // revisit it.
        createPriorityFieldAndAddToPanel(model, userCanEdit(type), requestFieldsPanelEditSettings.isEditablePriority() && userCanEdit(type));
        // Sets the external fields' visibility from the model's type, replacing the value set when
        // the container was made. It also hides the department when needed, so it needs
        // departmentContainer and runs after it is built.
        updateVisibilityFromPetitionerComponents(model.getObject(), petitionerComponent, externalFieldsContainer);
        // The roles from getExternalFields are joined into one string. For users without one of
        // them, the external fields render disabled.
        MetaDataRoleAuthorizationStrategy.authorize(externalFieldsContainer, ENABLE, RoleUtils.concatenateRoles(requestAuthorizations.getExternalFields()));
    }


    private void createTextAreaReasonAndAddToPanel(IModel<ItemsRequestDTO> model, RequestFieldsPanelEditSettings requestFieldsPanelEditSettings) {
        boolean enabled = requestFieldsPanelEditSettings.isEditableReasonTextArea();
        reasonTextArea = new TextArea("reason");
        // Whether the reason is required depends on the initial type; updateReasonField recomputes
        // it when the type changes.
        reasonTextArea.setRequired(isReasonRequired(model.getObject().getType()));
        reasonTextArea.setEnabled(enabled);
        // Caps input at 1024 characters, the same limit used for notes, description and address.
        reasonTextArea.add(new StringValidator.MaximumLengthValidator(1024));
        reasonTextArea.setLabel(new ResourceModel("request.reason.label"));

        // The placeholder hint is added only when the user can type; a disabled area shows no
        // hint.
        if (enabled) {
            String placeholderText = getString("request.reason.placeholder");
            reasonTextArea.add(new PlaceholderBehavior(placeholderText));
        }

        add(new FormComponentFeedbackBorder("reasonBorder").add(reasonTextArea));
        // Marker shown beside the label when the reason is required. Its markup id and placeholder
        // tag let updateExternalFieldsInContainer toggle it by Ajax.
        reasonRequired = new WebMarkupContainer("reasonRequired");
        reasonRequired.setVisible(reasonTextArea.isRequired());
        reasonRequired.setOutputMarkupId(true);
        reasonRequired.setOutputMarkupPlaceholderTag(true);
        add(reasonRequired);
        add(new SimpleFormComponentLabel("reasonLabel", reasonTextArea));
    }

    /**
     * External requests never require a reason. Every other type, including null, follows the OPAC
     * setting.
     */
    private boolean isReasonRequired(ItemsRequestType type) {
        if (ItemsRequestType.EXTERNAL_REQUEST.equals(type)) {
            // nunca se requiere 'reason' para las external.
            return false;
        }
        return opacSettings.isRequestFieldReasonRequired();
    }


    /**
     * True only when the user receives the given type. For example, a user who receives borrows
     * but not requests gets true for BORROW and false for REQUEST. A null type gives false.
     */
    private boolean userCanEdit(ItemsRequestType type) {
        return (requestUserUtils.userIsRequestReceiverBorrow() && ItemsRequestType.BORROW.equals(type))
                || (requestUserUtils.userIsRequestReceiverRequest() && ItemsRequestType.REQUEST.equals(type))
                || (requestUserUtils.userIsRequestReceiverExternalRequest() && ItemsRequestType.EXTERNAL_REQUEST.equals(type));
    }

    /**
     * Needs externalFieldsContainer to be built already. The RENDER authorization hides the
     * petitioner and external fields from anyone outside the request-receiver roles.
     */
    private void createPetitionerContainerAndAddToPanel() {
        petitionerContainer = new WebMarkupContainer("petitionerContainer");
        petitionerContainer.setOutputMarkupId(true);
        petitionerContainer.add(externalFieldsContainer);
        add(petitionerContainer);
        MetaDataRoleAuthorizationStrategy.authorize(petitionerContainer, RENDER, RoleUtils.concatenateRoles(requestAuthorizations.getRequestReceiver()));
    }


    private void createExternalPetitionerDniTextField(WebMarkupContainer externalFieldsContainer, IModel<ItemsRequestDTO> model) {
        // Binds to the DTO's dni property through the panel's compound model.
        // clearExternalFieldsFromRequest nulls it when the type changes to something other than
        // EXTERNAL_REQUEST.
        FormComponent<String> dniComponent = new TextField<String>("dni");
        dniComponent.setLabel(new ResourceModel("request.dni.label"));
        externalFieldsContainer.add(dniComponent);
        externalFieldsContainer.add(new SimpleFormComponentLabel("dniLabel", dniComponent));
    }


    private void createExternalPetitionerAddressTextArea(WebMarkupContainer externalFieldsContainer) {
        FormComponent<String> addressComponent;
        // The address is a text area capped at 1024 characters; the other external fields get no
        // length check here.
        addressComponent = new TextArea("address");
        addressComponent.setLabel(new ResourceModel("request.address.label"));
        externalFieldsContainer.add(addressComponent);
        externalFieldsContainer.add(new SimpleFormComponentLabel("addressLabel", addressComponent));
        addressComponent.add(new StringValidator.MaximumLengthValidator(1024));
    }

    private void createExternalPetitionerPhoneTextField(WebMarkupContainer externalFieldsContainer, IModel<ItemsRequestDTO> model) {
        FormComponent<String> phoneComponent = new TextField<String>("phone");
        phoneComponent.setLabel(new ResourceModel("request.phone.label"));
        externalFieldsContainer.add(phoneComponent);
        externalFieldsContainer.add(new SimpleFormComponentLabel("phoneLabel", phoneComponent));
    }


    private void createExternalPetitionerEmailTextField(WebMarkupContainer externalFieldsContainer) {
        FormComponent<String> emailComponent = new TextField<String>("email");
        emailComponent.setLabel(new ResourceModel("request.email.label"));
        externalFieldsContainer.add(emailComponent);
        externalFieldsContainer.add(new SimpleFormComponentLabel("emailLabel", emailComponent));
    }

    private void createPetitionerTextFieldAndAddToPanel(boolean isVisible, boolean isEditable) {
        // Always required, but Wicket validates only visible, enabled form components. The
        // requirement therefore applies only to receivers allowed to edit the field.
        petitionerComponent = new TextField<String>("petitioner").setRequired(true);
        petitionerComponent.setLabel(new ResourceModel("request.petitioner.label"));
        petitionerComponent.setRequired(true);
        petitionerComponent.setVisible(isVisible);
        // The placeholder tag lets updateVisibilityFromPetitionerComponents hide the field and
        // still show it again when petitionerContainer is repainted.
        petitionerComponent.setOutputMarkupPlaceholderTag(true);
        SimpleFormComponentLabel petitionerLabel = new SimpleFormComponentLabel("petitionerLabel", petitionerComponent);
        petitionerContainer.add(petitionerLabel);
        petitionerContainer.add(new FormComponentFeedbackBorder("petitionerBorder").add(petitionerComponent));
        petitionerComponent.setEnabled(isEditable);
    }


    /**
     * Crea el campo 'departamento'.
     * En función de la configuración del componente de departamento se crea un texto o un desplegable,
     * junto con su etiqueta.
     */
    private void createDepartmentFieldAndAddToPanel(IModel<ItemsRequestDTO> model, boolean isEditable) {
        departmentContainer = new WebMarkupContainer("departmentContainer");

        // This setting chooses the widget. Only a non-null value equal to DROPDOWN gives a
        // drop-down; anything else, including no value, gives a text field.
        final String componentType = nubaSetting.getValueAsString(DesarSettingProperty.DESAR_DEPARTMENT_COMPONENT);
        if (null != componentType && FormComponentType.DROPDOWN.equals(FormComponentType.valueOf(componentType))) {
            // 'es' un desplegable
            DepartmentDropDownChoicePanel departmentDropDownChoicePanel = new DepartmentDropDownChoicePanel("textFieldOrDropDownChoicePanel",
                    new PropertyModel(model, "department"), "request.department.label");
            departmentDropDownChoicePanel.setEnabled(isEditable);
            // The anonymous subclass forces the drop-down branch. The text-field branch instead
            // passes the text panel and no drop-down.
            departmentContainer.add(new TextFieldOrDropDownChoiceComponent("departmentTextFieldOrDropDownComponent", null, departmentDropDownChoicePanel) {
                @Override
                protected FormComponentType getFormComponentToRender() {
                    return FormComponentType.DROPDOWN;
                }
            });
            // The label is attached to the inner form component, not to the wrapping panel.
            departmentContainer.add(new SimpleFormComponentLabel("departmentLabel", departmentDropDownChoicePanel.getDropDownChoice()));
        } else {
            // 'es' un texto
            DepartmentTextFieldPanel departmentTextFieldPanel = new DepartmentTextFieldPanel("textFieldOrDropDownChoicePanel",
                    new PropertyModel(model, "department"), "request.department.label");
            departmentTextFieldPanel.setEnabled(isEditable);
            departmentContainer.add(new TextFieldOrDropDownChoiceComponent("departmentTextFieldOrDropDownComponent", departmentTextFieldPanel, null));
            departmentContainer.add(new SimpleFormComponentLabel("departmentLabel", departmentTextFieldPanel.getTextField()));
        }

        // The placeholder tag lets the container be hidden and later shown again by Ajax when the
        // type changes.
        departmentContainer.setOutputMarkupId(true);
        departmentContainer.setOutputMarkupPlaceholderTag(true);
        add(departmentContainer);
    }

    private void createPriorityFieldAndAddToPanel(IModel<ItemsRequestDTO> model, boolean isVisible, boolean isEditable) {
        WebMarkupContainer priorityContainer = new WebMarkupContainer("priorityContainer");

        // A configured user-list value switches priority to a drop-down. Only in that case is a
        // default priority applied to new requests.
        if (nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_PRIORITY_USERLIST_VALUE) != null) {
	        setDefaultPriorityValue(model);
            PriorityDropDownChoicePanel priorityDropDownChoicePanel = new PriorityDropDownChoicePanel("textFieldOrDropDownChoicePanel",
                    new PropertyModel(model, "priority"), "request.priority.label");
            priorityDropDownChoicePanel.setEnabled(isEditable);
            priorityContainer.add(new TextFieldOrDropDownChoiceComponent("priorityTextFieldOrDropDownComponent", null, priorityDropDownChoicePanel) {
                @Override
                protected FormComponentType getFormComponentToRender() {
                    return FormComponentType.DROPDOWN;
                }
            });
            priorityContainer.add(new SimpleFormComponentLabel("priorityLabel", priorityDropDownChoicePanel.getDropDownChoice()));
        } else {
            PriorityTextFieldPanel priorityTextFieldPanel = new PriorityTextFieldPanel("textFieldOrDropDownChoicePanel",
                    new PropertyModel(model, "priority"), "request.priority.label");
            priorityTextFieldPanel.setEnabled(isEditable);
            priorityContainer.add(new TextFieldOrDropDownChoiceComponent("priorityTextFieldOrDropDownComponent", priorityTextFieldPanel, null));
            priorityContainer.add(new SimpleFormComponentLabel("priorityLabel", priorityTextFieldPanel.getTextField()));
        }
        // Visibility is fixed here and the container has no placeholder tag, so Ajax type changes
        // neither show nor hide the priority.
        priorityContainer.setVisible(isVisible);
        add(priorityContainer);
    }

	/**
	 * Writes the configured default priority only for a request with no id yet, and only when the
	 * default setting exists. Saved requests keep their own value.
	 */
	private void setDefaultPriorityValue(IModel<ItemsRequestDTO> model) {
		if (model.getObject().getIdEntity() == null
				&& nubaSetting.getValueAsString(RequestSettingProperty.REQUEST_PRIORITY_DEFAULT_USERLIST_VALUE) != null) {
	        model.getObject().setPriority(nubaSetting.getValueAsString(RequestSettingProperty.REQUEST_PRIORITY_DEFAULT_USERLIST_VALUE));
		}
	}

    private void createDescriptionTextAreaAndAddToPanel(IModel<ItemsRequestDTO> model, boolean enablePetitionerTextArea) {
        descriptionComponent = new TextArea<String>("description") {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isRequired() {
                // Read from the setting at each call. The requiredDescription marker below, by
                // contrast, takes this value only once.
                return opacSettings.isRequestFieldDescriptionRequired();
            }

            @Override
            protected void onBeforeRender() {
                // Se consulta directamente el 'model' para tener la lista de items actualizada.
                ItemsRequestDTO itemRequestDTO = model.getObject();
                List<ItemsRequestItemDTO> items = itemRequestDTO.getItems();
                // With no items the current text is left as it is. Otherwise, item lines missing
                // from it are appended: text "- A-0106" with items A-0106 and A-0107 becomes "-
                // A-0106\n- A-0107".
                if (items.size() > 0) {
                    final String descriptionValueText = createDescriptionsListText(items, getModelObject());
                    setModelObject(descriptionValueText);
                }

                // The hint is added only while the text is still empty after the merge.
                if (Strings.isEmpty(getModelObject())) {
                    String descriptionPlaceholderText = getString("request.description.placeholder");
                    add(new PlaceholderBehavior(descriptionPlaceholderText));
                }
                // The super call comes last so that the rewritten model object is what gets
                // rendered.
                super.onBeforeRender();
            }
        };
        descriptionComponent.setOutputMarkupId(true);
        descriptionComponent.setOutputMarkupPlaceholderTag(true);

        descriptionComponent.setLabel(new ResourceModel("request.description.label"));
        add(new FormComponentFeedbackBorder("descriptionBorder").add(descriptionComponent));
        // The marker's visibility is taken once, here, from isRequired().
        add(new WebMarkupContainer("requiredDescription").setVisible(descriptionComponent.isRequired()));
        add(new SimpleFormComponentLabel("descriptionLabel", descriptionComponent));
        // Editability follows the petitioner flag from the settings.
        descriptionComponent.setEnabled(enablePetitionerTextArea);
        descriptionComponent.add(new StringValidator.MaximumLengthValidator(1024));
        // On blur, the raw browser text (not the converted model value) is merged with the items
        // and stored in the DTO. The area is then repainted so the user sees any appended codes at
        // once.
        descriptionComponent.add(new AjaxFormComponentUpdatingBehavior("onblur") {
            private static final long serialVersionUID = 1L;

            protected void onUpdate(AjaxRequestTarget target) {
                ItemsRequestDTO request = model.getObject();
                List<ItemsRequestItemDTO> items = request.getItems();
                String descriptionValueText = createDescriptionsListText(items, descriptionComponent.getValue());
                request.setDescription(descriptionValueText);
                target.addComponent(descriptionComponent);
            }
        });
    }


    /**
     * Método usado para incorporar los códigos de los elementos que se añaden a una peticion en el campo
     * 'descripción'.
     * <p/>
     * De esta manera se va generando una especie de lista que sirve de referencia visual rápida.
     * <p/>
     * Por ejemplo:
     * <p/>
     * <p/>
     * Actualmente valor del campo 'descripción':
     * <p/>
     * "- A-0106
     * - A-0107"
     * <p/>
     * Si se añade más elementos, se añadirán a la lista que ya se tiene. Por ejemplo, si se incorpora el
     * A-0108, el valor del campo'descripción' será:
     * <p/>
     * <p/>
     * "- A-0106
     * - A-0107
     * - A-0108"
     */
    private String createDescriptionsListText(List<ItemsRequestItemDTO> items, final String actualValue) {
        // Lines not built from items, such as free text the user typed, stay in place. New item
        // lines go at the end, in item order.
        List<String> descriptionTextAsLines = splitDescriptionTextIntoListOfLines(actualValue);

        for (ItemsRequestItemDTO itemDTO : items) {
            StringBuilder itemLine = buildItemDescriptionLine(itemDTO.getItem());
            // Checks both the plain and the CR-ended form. Text "- A-0106\r\n- A-0107" splits into
            // "- A-0106\r" and "- A-0107", and item A-0106 must still count as present. A
            // duplicate item is skipped too, since its line was just added.
            if (!descriptionTextAsLines.contains(itemLine.toString()) && !descriptionTextAsLines.contains(itemLine.toString() + DESCRIPTION_ITEM_LINE_SEPARATOR)) {
                descriptionTextAsLines.add(itemLine.toString());
            } else {
                log.debug("El elemento {} ya esta incorporado en el campo petición", itemLine);
            }
        }
        return rebuildDescriptionText(descriptionTextAsLines);
    }

    /**
     * Returns a mutable ArrayList because callers add and remove lines, which the fixed-size list
     * from Arrays.asList does not allow. Null or empty text gives an empty list. String.split
     * drops trailing empty strings, so "- A-0106\n\n" yields one line.
     */
    private List<String> splitDescriptionTextIntoListOfLines(String actualValue) {
        ArrayList<String> list = new ArrayList<>();
        if (!Strings.isEmpty(actualValue)) {
            list.addAll(Arrays.asList(actualValue.split(DESCRIPTION_ITEM_LIST_SEPARATOR)));
        }
        return list;
    }

    /**
     * The line is the bullet plus the reference code from the adaptor, for example "- A-0106".
     */
    private StringBuilder buildItemDescriptionLine(ItemOpacDTO itemDTO) {
        StringBuilder itemLine = new StringBuilder();
        itemLine.append(DESCRIPTION_ITEM_LIST_BULLET);
        itemLine.append(referenceCodeBuilderItemAdaptor.getReferenceCode(itemDTO));
        return itemLine;
    }

    /**
     * Rejoins the lines with DESCRIPTION_ITEM_LIST_SEPARATOR, reversing the split. A line that
     * kept its "\r" still has it afterwards.
     */
    private String rebuildDescriptionText(List<String> actualValueAsList) {
        return Lists.concatenateList(actualValueAsList, DESCRIPTION_ITEM_LIST_SEPARATOR);
    }


    /**
     * Usado para descartar del campo 'descripción' la línea con el código del elemento que se elimina de la
     * petición.
     */
    protected String removeItemDescriptionFromListText(ItemOpacDTO itemDTO, String actualValue) {
        // Removes only the first matching line, trying the plain form before the CR-ended one. If
        // neither exists, the text comes back rejoined with the same lines. For example, removing
        // A-0107 from "- A-0106\n- A-0107" leaves "- A-0106".
        List<String> descriptionTextAsLines = splitDescriptionTextIntoListOfLines(actualValue);
        StringBuilder itemLine = buildItemDescriptionLine(itemDTO);

        if (descriptionTextAsLines.contains(itemLine.toString())) {

            descriptionTextAsLines.remove(itemLine.toString());
        } else if (descriptionTextAsLines.contains(itemLine.toString() + DESCRIPTION_ITEM_LINE_SEPARATOR)) {
            descriptionTextAsLines.remove(itemLine.toString() + DESCRIPTION_ITEM_LINE_SEPARATOR);
        }
        return rebuildDescriptionText(descriptionTextAsLines);

    }

    /**
     * Creación del campo texto para las notas
     */
    private void createTextAreaAndAddToPanel(String id, boolean enabled, boolean required) {
        // Ids are derived from the given id. For "notes" the components are "notesBorder",
        // "notesRequired" and "notesLabel", and the resource keys are "request.notes.label" and
        // "request.notes.placeholder"; the markup must supply matching wicket ids.
        FormComponent<String> textArea = new TextArea<String>(id);
        textArea.setRequired(required);
        textArea.setEnabled(enabled);
        textArea.add(new StringValidator.MaximumLengthValidator(1024));
        textArea.setLabel(new ResourceModel("request." + id + ".label"));

        if (enabled) {
            String placeholderText = getString("request." + id + ".placeholder");
            textArea.add(new PlaceholderBehavior(placeholderText));
        }

        add(new FormComponentFeedbackBorder(id + "Border").add(textArea));
        // The required marker is fixed at construction from the required argument.
        add(new WebMarkupContainer(id + "Required").setVisible(textArea.isRequired()));
        add(new SimpleFormComponentLabel(id + "Label", textArea));
    }

    /**
     * Crea el campo fecha de solicitud
     */
    private void createRequestDateTextFieldAndAddToPanel(IModel<ItemsRequestDTO> model) {

        // No model is passed, so the field binds to requestDate through the compound model. The
        // date pattern comes from the web settings.
        FormComponent<Date> requestDate = new DateTextField("requestDate",
                                                            null,
                                                            requestWebSettings.getRequestTimeDatePattern()) {


            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                // Editable solo si la configuración lo permite y el usuario es receptor del tipo de la petición.
                return isEnableRequestDate() && requestUserUtils.userIsReceiverOfType(model.getObject().getType());
            }

            private boolean isEnableRequestDate() {
                return nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_ENABLE_REQUEST_DATE);
            }
        };
        requestDate.setLabel(new ResourceModel("request.requestdate.label"));
        requestDate.setType(Date.class);

        MarkupContainer requestDateBorder = new FormComponentFeedbackBorder("requestDateBorder").add(requestDate);
        requestDateBorder.setOutputMarkupId(true);
        add(requestDateBorder);
        // Stores the border so updateExternalFieldsInContainer can repaint it; the markup id set
        // above is needed for that.
        ajaxRequestDate = requestDateBorder;
        add(new SimpleFormComponentLabel("requestDateLabel", requestDate));
        // When request time is enabled, adds the CSS class dateTimeWithHours, separated by a space
        // from any existing classes.
        if (nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_ENABLE_REQUEST_TIME)) {
            requestDate.add(new AttributeAppender("class", new Model("dateTimeWithHours"), " "));
        }
        requestDate.setRequired(true);
    }


    private void createRequestTypeDropDownChoiceAndAddToPanel(IModel<ItemsRequestDTO> model) {

        // The offered choices are exactly the types the user may edit.
        List<ItemsRequestType> requestTypes = requestUserUtils.typesWhichUserCanEdit();

        // Runs before the drop-down is built so the first render already shows the adjusted type.
        setRequestTypeByDefault(model, requestTypes);

        FormComponent<ItemsRequestType> typeComponent = new DropDownChoice<ItemsRequestType>("type",
                                                                                             requestTypes,
                                                                                             new IChoiceRenderer<ItemsRequestType>() {
                                                                                                 private static final long serialVersionUID = 1L;

                                                                                                 public Object getDisplayValue(ItemsRequestType typeObject) {
                                                                                                     // The display text comes from a key built from the
                                                                                                     // lowercased toString(); a toString() of "BORROW"
                                                                                                     // gives "request.type.borrow.label".
                                                                                                     return getString("request.type." + typeObject.toString().toLowerCase() + ".label");
                                                                                                 }

                                                                                                 public String getIdValue(ItemsRequestType typeObject, int index) {
                                                                                                     // The posted id is the type's toString(), which the
                                                                                                     // drop-down maps back to the matching choice.
                                                                                                     return typeObject.toString();
                                                                                                 }
                                                                                             }) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isEnabled() {
                if (panelIsEditingAnExistingItemsRequest()) {
                    // Si el usuario está editando una petición existente, no se debe poder modificar nunca el 'type'
                    return false;
                }
                return super.isEnabled();
            }

            private boolean panelIsEditingAnExistingItemsRequest() {
                return model.getObject().getIdEntity() != null;
            }


            @Override
            @SuppressWarnings("all")
            public boolean isDisabled(ItemsRequestType currentTypeInTypeList, int index, String selected) {
                List<ItemsRequestType> userEditableTypes = requestUserUtils.typesWhichUserCanEdit();
                return !userEditableTypes.contains(currentTypeInTypeList);
            }
        };
        // Required, but once disabled (for existing or closed requests) Wicket skips its
        // validation.
        typeComponent.setRequired(true);
        typeComponent.setLabel(new ResourceModel("request.type.label"));
        add(new FormComponentFeedbackBorder("typeBorder").add(typeComponent));
        add(new SimpleFormComponentLabel("typeLabel", typeComponent));
        // Fires on each change, by which point the new type is already in the model.
        typeComponent.add(new OnChangeAjaxBehavior() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                ItemsRequestDTO requestDTO = model.getObject();
                log.debug("request.type.onchange() - {}", requestDTO);

                // External requests start with no petitioner or department. Other types take both
                // from the logged-in user and drop any external contact data.
                if (ItemsRequestType.EXTERNAL_REQUEST.equals(requestDTO.getType())) {
                    assignNoUserToRequest(requestDTO);
                } else {
                    assignRequestToCurrentUser(requestDTO);
                    clearExternalFieldsFromRequest(requestDTO);
                }

                // Refreshes visibility and required flags, then repaints the affected parts.
                updateExternalFieldsInContainer(requestDTO, target);
            }

            private void assignNoUserToRequest(ItemsRequestDTO requestDTO) {
                requestDTO.setPetitioner(null);
                requestDTO.setDepartment(null);
            }

            private void assignRequestToCurrentUser(ItemsRequestDTO requestDTO) {
                // Needs the session to be a SessionModel whose user is a NubaUser; otherwise these
                // casts throw ClassCastException.
                SessionModel baseSession = (SessionModel) getSession();
                NubaUser nubaUser = (NubaUser) baseSession.getUser();
                requestDTO.setPetitioner(nubaUser.getName());
                requestDTO.setDepartment(nubaUser.getDepartment());
            }

            private void clearExternalFieldsFromRequest(ItemsRequestDTO requestDTO) {
                requestDTO.setDni(null);
                requestDTO.setAddress(null);
                requestDTO.setEmail(null);
                requestDTO.setPhone(null);
            }
        });
        // Resolved or rejected requests keep their type fixed, whatever the user's rights.
        if (isItemsRequestResolvedOrRejected(model.getObject())) {
            typeComponent.setEnabled(false);
        }
    }

    /**
     * Moves away from BORROW only when the user may not edit borrows, taking the first editable
     * type; that list must not be empty in this case. The model's type must be non-null.
     */
    private void setRequestTypeByDefault(IModel<ItemsRequestDTO> model, List<ItemsRequestType> requestTypes) {
        if (!requestTypes.contains(ItemsRequestType.BORROW) && model.getObject().getType().equals(ItemsRequestType.BORROW)) {
            model.getObject().setType(requestTypes.get(0));
        }
    }

    /**
     * The state must be non-null, since equals is called on it.
     */
    protected boolean isItemsRequestResolvedOrRejected(ItemsRequestDTO itemsRequestDTO) {
        return itemsRequestDTO.getState().equals(ItemsRequestState.RESOLVED)
                || itemsRequestDTO.getState().equals(ItemsRequestState.REJECTED);
    }

    /**
     * Must be called only after init has built every component, which the Assert.notNull checks
     * guard. With a null target, only server-side state changes and nothing is repainted.
     */
    public void updateExternalFieldsInContainer(ItemsRequestDTO modelObject, AjaxRequestTarget target) {
        Assert.notNull(petitionerComponent);
        Assert.notNull(externalFieldsContainer);
        Assert.notNull(reasonRequired);
        Assert.notNull(ajaxRequestDate);
        Assert.notNull(departmentContainer);
        updateVisibilityFromPetitionerComponents(modelObject, petitionerComponent, externalFieldsContainer);
        updateReasonField(modelObject);
        if (target != null) {
            // Each repainted component has a markup id, and the hideable ones also have a
            // placeholder tag, so Ajax can replace them even while hidden. Repainting
            // petitionerContainer also re-renders the petitioner field inside it.
            target.addComponent(externalFieldsContainer);
            target.addComponent(petitionerContainer);
            target.addComponent(reasonRequired);
            target.addComponent(ajaxRequestDate);
            target.addComponent(departmentContainer);
        }
    }

    /**
     * Keeps the marker in step with the new required flag; for EXTERNAL_REQUEST both become false.
     */
    private void updateReasonField(ItemsRequestDTO modelObject) {
        reasonTextArea.setRequired(isReasonRequired(modelObject.getType()));
        reasonRequired.setVisible(reasonTextArea.isRequired());
    }

    /**
     * An external request shows the external fields and hides the department. Any other type shows
     * the department only to a receiver of that type. The petitioner field's visibility and
     * enabled state both follow the same receiver check; the settings may keep it read-only.
     */
    private void updateVisibilityFromPetitionerComponents(ItemsRequestDTO modelObject, FormComponent<String> petitionerComponent, WebMarkupContainer externalFieldsContainer) {
        // The model's type must be non-null, since equals is called on it.
        boolean isExternalTypeSelected = modelObject.getType().equals(ItemsRequestType.EXTERNAL_REQUEST);
        externalFieldsContainer.setVisible(isExternalTypeSelected);
        ItemsRequestType requestType = modelObject.getType();
        final boolean userCanEdit = userCanEdit(requestType);
        departmentContainer.setVisible(!isExternalTypeSelected && userCanEdit);
        boolean canBeEdit = userCanEdit(modelObject.getType());
        petitionerComponent.setVisible(canBeEdit);
        petitionerComponent.setEnabled(canBeEdit && editablePetitioner);
    }


    /**
     * Editability switches for this panel, each starting true. The petitioner flag governs both
     * the petitioner and the description fields.
     */
    public static final class RequestFieldsPanelEditSettings {

        private boolean editablePetitionerTextArea = true;
        private boolean editableReasonTextArea = true;
        private boolean editableNotesTextArea = true;
        private boolean editableDepartment = true;
        private boolean editablePriority = true;
        private boolean editableResolutionDate = true;
        private boolean editableArchiveComments = true;
        private boolean visibleAddDocsLink = true;

        public boolean isEditablePetitionerTextArea() {
            return editablePetitionerTextArea;
        }

        public void setEditablePetitionerTextArea(boolean editablePetitionerTextArea) {
            this.editablePetitionerTextArea = editablePetitionerTextArea;
        }

        public boolean isEditableReasonTextArea() {
            return editableReasonTextArea;
        }

        public void setEditableReasonTextArea(boolean editableReasonTextArea) {
            this.editableReasonTextArea = editableReasonTextArea;
        }

        public boolean isEditableDepartment() {
            return editableDepartment;
        }

        public void setEditableDepartment(boolean editableDepartment) {
            this.editableDepartment = editableDepartment;
        }

        public boolean isEditablePriority() {
            return editablePriority;
        }

        public void setEditablePriority(boolean editablePriority) {
            this.editablePriority = editablePriority;
        }

        public boolean isEditableResolutionDate() {
            return editableResolutionDate;
        }

        public void setEditableResolutionDate(boolean editableResolutionDate) {
            this.editableResolutionDate = editableResolutionDate;
        }

        public boolean isEditableArchiveComments() {
            return editableArchiveComments;
        }

        public void setEditableArchiveComments(boolean editableArchiveComments) {
            this.editableArchiveComments = editableArchiveComments;
        }

        public boolean isVisibleAddDocsLink() {
            return visibleAddDocsLink;
        }

        public void setVisibleAddDocsLink(boolean visibleAddDocsLink){
            this.visibleAddDocsLink = visibleAddDocsLink;
        }

        public boolean isEditableNotesTextArea() {
            return editableNotesTextArea;
        }

        public void setEditableNotesTextArea(boolean editableNotesTextArea) {
            this.editableNotesTextArea = editableNotesTextArea;
        }


        /**
         * Prints all eight flags with their current values.
         */
        @Override
        public String toString() {
            return "RequestFieldsPanelEditSettings{" +
                    "editablePetitionerTextArea=" + editablePetitionerTextArea +
                    ", editableReasonTextArea=" + editableReasonTextArea +
                    ", editableNotesTextArea=" + editableNotesTextArea + 
                    ", editableDepartment=" + editableDepartment +
                    ", editablePriority=" + editablePriority +
                    ", editableResolutionDate=" + editableResolutionDate +
                    ", editableArchiveComments=" + editableArchiveComments +
                    ", visibleAddDocsLink=" + visibleAddDocsLink +
                    '}';
        }
    }

}
