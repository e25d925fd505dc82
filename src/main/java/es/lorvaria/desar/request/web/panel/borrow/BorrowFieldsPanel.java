/*
 * Builds the Wicket form section for viewing and editing one item borrowing. It holds bound fields
 * for the borrowed item's title, the parent request's petitioner, type and date, the return dates,
 * archive comments, state and record center, plus a borrowing history table. The constructor wraps
 * the given model in a CompoundPropertyModel, so each field's component id doubles as a property
 * path into the ItemBorrowDTO, and builds each section in a fixed order into
 * borrowFieldsContainer. Changing the state drop-down triggers an Ajax round trip that toggles the
 * return-date and return-date-limit containers and writes the return date. Whether the user is a
 * borrow manager decides whether the state, record-center and history sections appear.
 */
package es.lorvaria.desar.request.web.panel.borrow;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.web.wicket.components.DateTextField;
import es.aragon.web.wicket.components.modal.ConfirmationDialogPanel;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.panel.RecordCenterDropDownChoicePanel;
import es.lorvaria.desar.request.web.panel.RecordCenterTextFieldPanel;
import es.lorvaria.desar.request.web.panel.TextFieldOrDropDownChoiceComponent;
import es.lorvaria.desar.request.web.panel.item.modal.ItemDetailModalPanel;
import es.lorvaria.desar.request.web.panel.modal.ShowRequestModalPanel;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;
import es.lorvaria.desar.request.web.util.RequestUserUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.StringValidator;
import org.nubarchiva.commons.type.FormComponentType;
import org.nubarchiva.core.settings.NubaSetting;
import org.nubarchiva.opac.utils.converter.isad.ISADItem;
import org.nubarchiva.opac.utils.converter.isad.ISADItemFactory;

public class BorrowFieldsPanel extends Panel {

    /**
     * Injected by Wicket's Spring support while the component is constructed, so it can be used
     * inside the constructor body to decide what the user may see and edit.
     */
    @SpringBean
    private RequestUserUtils requestUserUtils;

    /**
     * Source of the record-center settings that choose between a drop-down and a free text field,
     * and that supply the default value for DTOs without an id entity.
     */
    @SpringBean
    private NubaSetting nubaSetting;
    
    /**
     * Turns the item's MARC record into an ISADItem, whose title is shown in the item label.
     */
    @SpringBean
    ISADItemFactory isadItemFactory;
    
    /**
     * Parent of most fields. It is created first in the constructor because every later builder
     * adds to it, and it emits a placeholder tag so it can be hidden and shown again through
     * updateFieldsVisibility.
     */
    private WebMarkupContainer borrowFieldsContainer;
    /**
     * The two return-date containers are kept as fields because the state drop-down's Ajax handler
     * flips them: the return-date container is visible only while the state is RETURNED, and the
     * limit container is visible otherwise.
     */
    private WebMarkupContainer returnDateLimitContainer;
    /**
     * Kept so that hideISADItemInfo can hide the title and the detail link after construction.
     */
    private WebMarkupContainer itemInfoContainer;
    private WebMarkupContainer returnDateContainer;

    private static final long serialVersionUID = -2089583594248564252L;
    
    /**
     * Kept as a field because the state change handler writes the return date through it.
     */
    private FormComponent<Date> returnDateComponent;
        
    /**
     * Builder order matters. The container must exist before any field is added, and both
     * return-date containers and returnDateComponent must be assigned before the state drop-down's
     * handler can run, since it dereferences them.
     */
    public BorrowFieldsPanel(String id, final IModel<ItemBorrowDTO> model) {
        super(id, new CompoundPropertyModel(model));
        createBorrowFieldsContainer();
        createDescriptionLabelAndAddToPanel(model);
        createPetitionerTextFieldAndAddToPanel();
        createRequestTypeTextFieldAndAddToPanel();
        createRequestDateTextFieldAndAddToPanel(model);
        createReturnDateLimitTextFieldAndAddToPanel(model);
        createReturnDateTextFieldAndAddToPanel(model);
        createRequestArchiveCommentsTextAreaAndAddToPanel();
        // userIsBorrowManager is asked once per section. When it is false, the state drop-down,
        // the record center and the history table are all hidden.
        createRequestStateDropDownChoiceAndAddToPanel(model, requestUserUtils.userIsBorrowManager());
        createRecordCenterFieldAndAddToPanel(model, requestUserUtils.userIsBorrowManager());
        createBorrowHistoryTableAndAddToPanel(model, requestUserUtils.userIsBorrowManager());
    }

    private void createDescriptionLabelAndAddToPanel(final IModel<ItemBorrowDTO> model) {
        itemInfoContainer = new WebMarkupContainer("itemInfoContainer");
        borrowFieldsContainer.add(itemInfoContainer);
        itemInfoContainer.add(new Label("itemLabel", new ResourceModel("item.borrow.item.label")));
        itemInfoContainer.add(new Label("itemTitle", new AbstractReadOnlyModel<String>() {

            // The title is recomputed on every render by reading the DTO's item through a
            // PropertyModel and building an ISADItem from its MARC record, so it follows later
            // changes to the item. The item must be non-null here, because getMarcRecord is called
            // on it without a check. Escaping is turned off for this label, so the title's text is
            // written into the page as markup.
            @Override
            public String getObject() {
                ISADItem item = isadItemFactory.build(((ItemOpacDTO) new PropertyModel(model,
                        "item").getObject()).getMarcRecord());
                return item.getTitle();
            }
        }).setEscapeModelStrings(false));
        // The detail link sits inside itemInfoContainer, so hiding that container hides the link
        // too.
        itemInfoContainer.add(createLinkToModalWindowIsadItemDetail(model));
    }

    private void createBorrowFieldsContainer() {
        borrowFieldsContainer = new WebMarkupContainer("borrowFieldsContainer");
        // The placeholder tag lets an Ajax response re-render this container after it has been
        // hidden.
        borrowFieldsContainer.setOutputMarkupId(true);
        borrowFieldsContainer.setOutputMarkupPlaceholderTag(true);
        updateFieldsVisibility(true);
        this.add(borrowFieldsContainer);
    }

    /**
     * Only borrowFieldsContainer is affected; the history table hangs directly on the panel and
     * keeps its own visibility.
     */
    public void updateFieldsVisibility(boolean fieldsVisibility) {
        borrowFieldsContainer.setVisible(fieldsVisibility);
    }

    private void createPetitionerTextFieldAndAddToPanel() {
        // The id is a property path through the compound model, so the field shows the request's
        // petitioner. Because it is disabled, Wicket shows the value but does not take it from the
        // submitted form.
        FormComponent<String> petitionerComponent = new TextField<String>(
                "request.petitioner").setRequired(true);
        petitionerComponent.setLabel(new ResourceModel("item.borrow.petitioner.label"));
        borrowFieldsContainer.add(new FormComponentFeedbackBorder("petitionerBorder").add(petitionerComponent));
        borrowFieldsContainer.add(new SimpleFormComponentLabel("petitionerLabel", petitionerComponent));
        petitionerComponent.setRequired(true);
        petitionerComponent.setEnabled(false);
        petitionerComponent.setOutputMarkupPlaceholderTag(true);
    }

    private void createRequestTypeTextFieldAndAddToPanel() {
        // Only the request types this user can edit are offered as choices.
        List<ItemsRequestType> requestTypes = requestUserUtils.typesWhichUserCanEdit();
        FormComponent<ItemsRequestType> typeComponent = new DropDownChoice("request.type", requestTypes,
                new IChoiceRenderer<ItemsRequestType>() {
                    private static final long serialVersionUID = 1L;

                    // Display text comes from a resource key built from the lower-cased constant
                    // name, item.borrow.type.<name>.label. The id sent to the browser is the plain
                    // constant name, which is what maps a submitted value back to its constant.
                    public Object getDisplayValue(ItemsRequestType typeObject) {
                        return getString("item.borrow.type." + typeObject.toString().toLowerCase() + ".label");
                    }

                    public String getIdValue(ItemsRequestType typeObject, int index) {
                        return typeObject.toString();
                    }
                });
        typeComponent.setLabel(new ResourceModel("item.borrow.type.label"));
        borrowFieldsContainer.add(new FormComponentFeedbackBorder("typeBorder").add(typeComponent));
        borrowFieldsContainer.add(new SimpleFormComponentLabel("typeLabel", typeComponent));
        // Disabled, so the type is displayed but not changed by submitting the form.
        typeComponent.setEnabled(false);
    }

    private void createRequestDateTextFieldAndAddToPanel(final IModel<ItemBorrowDTO> model) {
        // Bound through the compound model to the parent request's requestDate, and disabled
        // below, so the date is shown for reference only.
        FormComponent<Date> creationTimeComponent = new DateTextField("request.requestDate").setRequired(true);
        creationTimeComponent.setLabel(new ResourceModel("item.borrow.requestdate.label"));
        creationTimeComponent.setType(Date.class);
        FormComponentFeedbackBorder border = new FormComponentFeedbackBorder("requestDateBorder");
        borrowFieldsContainer.add(border.add(creationTimeComponent));
        borrowFieldsContainer.add(new SimpleFormComponentLabel("requestDateLabel", creationTimeComponent));
        creationTimeComponent.setRequired(true);
        creationTimeComponent.setEnabled(false);
        // The link to the request detail is placed inside the date's feedback border, so it
        // renders next to the request date.
        border.add(createLinkToModalWindowItemsRequestDetail(model));
    }

    private void createReturnDateLimitTextFieldAndAddToPanel(final IModel<ItemBorrowDTO> model) {
        returnDateLimitContainer = new WebMarkupContainer("returnDateLimitContainer");
        returnDateLimitContainer.setOutputMarkupId(true);
        returnDateLimitContainer.setOutputMarkupPlaceholderTag(true);
        FormComponent<Date> returnDateLimitComponent = new DateTextField("returnDateLimit").setRequired(true);
        returnDateLimitComponent.setLabel(new ResourceModel("item.borrow.returnDateLimit.label"));
        returnDateLimitComponent.setType(Date.class);
        returnDateLimitContainer.add(new FormComponentFeedbackBorder("returnDateLimitBorder").add(returnDateLimitComponent));
        returnDateLimitContainer.add(new SimpleFormComponentLabel("returnDateLimitLabel", returnDateLimitComponent));
        // This later call overrides the setRequired(true) in the constructor chain, so the limit
        // is optional.
        returnDateLimitComponent.setRequired(false);
        // Initial visibility comes from the stored state, which must be non-null because equals is
        // called on it. A RETURNED borrowing hides the limit and shows the actual return date
        // instead.
        returnDateLimitContainer.setVisible(!model.getObject().getState().equals(
                ItemBorrowState.RETURNED));
        borrowFieldsContainer.add(returnDateLimitContainer);
    }

    private void createReturnDateTextFieldAndAddToPanel(final IModel<ItemBorrowDTO> model) {
        returnDateContainer = new WebMarkupContainer("returnDateContainer");
        returnDateContainer.setOutputMarkupId(true);
        returnDateContainer.setOutputMarkupPlaceholderTag(true);
        // Optional field; when the state is switched to RETURNED, the state handler fills it with
        // the current time.
        returnDateComponent =  new DateTextField("returnDate");
        returnDateComponent.setLabel(new ResourceModel("item.borrow.returnDate.label"));
        returnDateComponent.setType(Date.class);
        returnDateContainer.add(new FormComponentFeedbackBorder("returnDateBorder").add(returnDateComponent));
        returnDateContainer.add(new SimpleFormComponentLabel("returnDateLabel", returnDateComponent));
        returnDateComponent.setRequired(false);
        // This is the exact complement of the limit container's condition, so exactly one of the
        // two containers starts visible.
        returnDateContainer.setVisible(model.getObject().getState().equals(
                ItemBorrowState.RETURNED));
        borrowFieldsContainer.add(returnDateContainer);
    }

    private void createRequestArchiveCommentsTextAreaAndAddToPanel() {
        // Input longer than 1024 characters fails validation, and the message appears in the
        // surrounding feedback border.
        FormComponent<String> archiveCommentsComponent = new TextArea("request.archiveComments");
        archiveCommentsComponent.setLabel(new ResourceModel("item.borrow.archivecomments.label"));
        borrowFieldsContainer.add(new FormComponentFeedbackBorder("archiveCommentsBorder").add(archiveCommentsComponent));
        borrowFieldsContainer.add(new SimpleFormComponentLabel("archiveCommentsLabel",
                archiveCommentsComponent));
        //Puede que el texto introducido sea largo
        archiveCommentsComponent.add(new StringValidator.MaximumLengthValidator(1024));
    }

    private void createRequestStateDropDownChoiceAndAddToPanel(final IModel<ItemBorrowDTO> model,
            boolean visible) {        
        // The choices are always these three states in this order, whatever the current value is.
        List<ItemBorrowState> borrowStates = new ArrayList<ItemBorrowState>();
        borrowStates.add(ItemBorrowState.BORROWED);
        borrowStates.add(ItemBorrowState.RETURNED);
        borrowStates.add(ItemBorrowState.NOTRETURNED);
        final FormComponent<ItemBorrowState> stateComponent = new DropDownChoice<ItemBorrowState>("state",
                borrowStates, new IChoiceRenderer<ItemBorrowState>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public Object getDisplayValue(ItemBorrowState stateObject) {
                        // Request emitters see their own wording. For RETURNED the key is
                        // borrow.state.requestEmisor.returned.label, while everyone else gets
                        // borrow.state.returned.label.
                        if (requestUserUtils.userIsRequestEmisor()) {
                            return getString("borrow.state.requestEmisor."      
                                    + stateObject.toString().toLowerCase() + ".label");
                        }                        
                        return getString("borrow.state." 
                                + stateObject.toString().toLowerCase() + ".label");
                                                
                    }

                    @Override
                    public String getIdValue(ItemBorrowState stateObject, int index) {
                        return stateObject.toString();
                    }
                }) {
            private static final long serialVersionUID = 1L;
        }.setRequired(true);
        // Hidden for users who are not borrow managers. A hidden component is not processed on
        // submit, so for them the stored state stays unchanged.
        stateComponent.setVisible(visible);
        stateComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
            
           @Override
           protected void onUpdate(AjaxRequestTarget target) {                              
                // When onUpdate runs, the behavior has already converted the chosen option and
                // stored it in the model, so getModelObject returns the new state. Choosing
                // RETURNED shows the return date and stamps it with the current time. Any other
                // state hides the return date, clears it to null and shows the limit again.
                returnDateContainer.setVisible(stateComponent.getModelObject().equals(ItemBorrowState.RETURNED));
                returnDateLimitContainer.setVisible(!stateComponent.getModelObject().equals(ItemBorrowState.RETURNED));
                if (stateComponent.getModelObject().equals(ItemBorrowState.RETURNED)) {
                    returnDateComponent.setModelObject(new Date());
                }
                else {
                    returnDateComponent.setModelObject(null);
                }
                // The three components are repainted only when the request came through Ajax. The
                // containers' placeholder tags are what let them reappear after being hidden.
                if (target != null) {
                    target.addComponent(returnDateContainer);
                    target.addComponent(returnDateLimitContainer);
                    target.addComponent(returnDateComponent);
                }
           }
          });        
        stateComponent.setLabel(new ResourceModel("item.borrow.state.label"));
        borrowFieldsContainer.add(new FormComponentFeedbackBorder("stateBorder")
                .add(stateComponent));
        borrowFieldsContainer.add(new SimpleFormComponentLabel("stateLabel", stateComponent));
    }

    private Link<String> createLinkToModalWindowItemsRequestDetail(final IModel<ItemBorrowDTO> model) {
        // The request is read once, when the link is built, so the dialog shows the DTO instance
        // held at that moment.
        final ItemsRequestDTO requestDTO = model.getObject().getRequest();
        AjaxFallbackLink<String> linkToRequest = new AjaxFallbackLink<String>("borrowRequestLink") {
            private static final long serialVersionUID = 1L;

            public void onClick(AjaxRequestTarget target) {
                // With no Ajax target, as on the non-JavaScript fallback request, a click does
                // nothing.
                if (null != target) {
                    ConfirmationDialogPanel requestDetailModalWindow = new ConfirmationDialogPanel();
                    Component content = new ShowRequestModalPanel(requestDetailModalWindow
                            .getContentId(), new Model<ItemsRequestDTO>(requestDTO));
                    // The dialog gets an empty title and offers only a close action.
                    requestDetailModalWindow.show(target, "", content, this,
                            ConfirmationDialogPanel.Action.CLOSE);
                }
            }
        };
        // The link is shown only to users who receive requests of this request's type.
        linkToRequest.setVisible(requestUserUtils
                .userIsReceiverOfType(model.getObject().getRequest().getType()));
        linkToRequest.add(new Label("borrowRequestLinkLabel", new ResourceModel(
                "item.borrow.link.label")));
        return linkToRequest;
    }
    
    private Link<String> createLinkToModalWindowIsadItemDetail(final IModel<ItemBorrowDTO> model) {
        // The item is captured when the link is built, and the dialog receives only its id entity.
        final ItemOpacDTO itemDTO = model.getObject().getItem();
        AjaxFallbackLink<String> linkToItemDetail = new AjaxFallbackLink<String>("isadItemLink") {
            private static final long serialVersionUID = 1L;

            public void onClick(AjaxRequestTarget target) {
                if (null != target) {
                    ConfirmationDialogPanel isadItemDetailModalWindow = new ConfirmationDialogPanel();
                    Component content = new ItemDetailModalPanel(isadItemDetailModalWindow
                            .getContentId(), new Model(itemDTO.getIdEntity()));
                    // Disabled so that the item details open in the dialog as a read-only view.
                    content.setEnabled(false);
                    isadItemDetailModalWindow.show(target, "", content, this, ConfirmationDialogPanel.Action.CLOSE);
                }
            }
        };
        linkToItemDetail.add(new Label("isadItemLinkLabel", new ResourceModel("item.isad.link.label")));
        return linkToItemDetail;
    }
    
    private void createRecordCenterFieldAndAddToPanel(final IModel<ItemBorrowDTO> model, boolean isVisible) {
        WebMarkupContainer recordCenterContainer = new WebMarkupContainer("recordCenterContainer");
        // A non-null integer setting switches the record center to a drop-down; otherwise a free
        // text field is used. In both branches the value is bound to the DTO's recordCenter
        // property.
        if (nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_RECORDCENTER_USERLIST_VALUE) != null) {
            // The default is applied before the drop-down is built, so the drop-down opens with
            // that value already selected.
            setDefaultRecordCenterValue(model);
            RecordCenterDropDownChoicePanel recordCenterDropDownChoicePanel = new RecordCenterDropDownChoicePanel(
                    "textFieldOrDropDownChoicePanel", new PropertyModel(model, "recordCenter"),
                    "item.borrow.recordCenter.label");
            // The wrapper gets only the panel in use and null for the other one. This branch also
            // overrides the component type to render as DROPDOWN.
            recordCenterContainer.add(new TextFieldOrDropDownChoiceComponent("recordCenterTextFieldOrDropDownComponent",
                    null, recordCenterDropDownChoicePanel) {
                protected FormComponentType getFormComponentToRender() {
                    return FormComponentType.DROPDOWN;
                }
            });
            recordCenterContainer.add(new SimpleFormComponentLabel("recordCenterLabel", recordCenterDropDownChoicePanel
                    .getDropDownChoice()));
            // Null is accepted as a valid choice, so the record center can be left empty.
            recordCenterDropDownChoicePanel.getDropDownChoice().setNullValid(true);
        } else {
            RecordCenterTextFieldPanel recordCenterTextFieldPanel = new RecordCenterTextFieldPanel(
                    "textFieldOrDropDownChoicePanel", new PropertyModel(model, "recordCenter"),
                    "item.borrow.recordCenter.label");
            recordCenterContainer.add(new TextFieldOrDropDownChoiceComponent("recordCenterTextFieldOrDropDownComponent",
                    recordCenterTextFieldPanel, null));
            recordCenterContainer.add(new SimpleFormComponentLabel("recordCenterLabel",
                    recordCenterTextFieldPanel.getTextField()));
        }
        // Shown only to borrow managers, as decided in the constructor.
        recordCenterContainer.setVisible(isVisible);
        borrowFieldsContainer.add(recordCenterContainer);
    }

    private void setDefaultRecordCenterValue(final IModel<ItemBorrowDTO> model) {
        // Only a DTO without an id entity gets the default, and only when the default setting
        // exists. In that case it replaces any record center already set on that DTO, while DTOs
        // with an id entity keep their stored value.
        if (model.getObject().getIdEntity() == null
                && nubaSetting.getValueAsString(RequestSettingProperty.REQUEST_RECORDCENTER_DEFAULT_USERLIST_VALUE) != null) {

            model.getObject().setRecordCenter(
                    nubaSetting
                            .getValueAsString(RequestSettingProperty.REQUEST_RECORDCENTER_DEFAULT_USERLIST_VALUE));
        }
    }
    
    private void createBorrowHistoryTableAndAddToPanel(final IModel<ItemBorrowDTO> model, boolean isVisible) {
        // Added to the panel itself rather than to borrowFieldsContainer, so
        // updateFieldsVisibility does not affect it. It receives the original model, not the
        // compound wrapper.
        BorrowHistoryTablePanel borrowHistoryTablePanel = new BorrowHistoryTablePanel("borrowHistoryTablePanel", model);
        borrowHistoryTablePanel.setVisible(isVisible);
        this.add(borrowHistoryTablePanel);
    }
    
    /**
     * This is one-way: nothing in this class makes the item info visible again.
     */
    public void hideISADItemInfo() {
        itemInfoContainer.setVisible(false);
    }

}
