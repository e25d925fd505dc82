/*
 * Builds the Wicket panel that edits the extra fields of borrow and external item requests: a
 * state drop-down, a resolution date, archive comments, a paged table of the requested items and a
 * link to the advanced search. Both constructors end in init, which creates the resolution date
 * container first because the date field and the state drop-down's ajax handler both depend on it.
 * Changing the state shows or hides the resolution date and fills or clears it, recomputes the
 * warnings, and repaints the container, the table and the feedback panel. Row links open modal
 * panels, and a selection there can move a REQUESTED request to ACCEPTED. Each state cell asks the
 * borrow service for the item's last borrow to choose its message key and dates.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.auth.Role;
import es.aragon.auth.User;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.opac.service.ReferenceCodeBuilderItemAdaptor;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.action.OPACAction;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.action.request.QueryDefActionRequest;
import es.aragon.dgpc.opac.web.action.request.QueryPayloadType;
import es.aragon.dgpc.opac.web.auth.OPACAuthorizations;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.utils.Strings;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.DateTextField;
import es.aragon.web.wicket.components.modal.ConfirmationDialogPanel;
import es.aragon.web.wicket.components.modal.FakeModalWindow;
import es.aragon.web.wicket.components.modal.IModalWindowContainer;
import es.aragon.web.wicket.components.modal.ModalWindowContainerLocator;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.aragon.web.wicket.components.table.BaseDataTable;
import es.aragon.web.wicket.components.table.util.AbstractEntitiesProvider;
import es.aragon.web.wicket.entity.components.AjaxEntityTableEditLink;
import es.aragon.web.wicket.entity.components.BaseEntityTableEditLinkPermissions;
import es.aragon.web.wicket.entity.components.EntityTableEditLink;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemResponseDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.panel.item.modal.ItemDetailModalPanel;
import es.lorvaria.desar.request.web.panel.modal.ShowRequestItemModalPanel;
import es.lorvaria.desar.request.web.util.RequestUserUtils;
import es.lorvaria.desar.request.web.util.ReturnDateLimitCalculation;
import es.lorvaria.desar.request.web.util.ValidItemsrequestStatesByRoleFilter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.TextArea;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Fragment;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.validation.validator.StringValidator;
import org.nubarchiva.commons.auth.NubaUser;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.nubarchiva.opac.utils.converter.isad.ISADItemFactory;

/**
 * Panel with the fields of the borrow and external requests.
 *
 */
public class RequestExtendedFieldsPanel extends RequestFieldsPanel {

    private static final long serialVersionUID = 3139814657220398692L;
    /**
     * the container for the resolution date field and its label
     */
    private WebMarkupContainer resolutionDateContainer;
    /**
     * Supplies the role lists that enable the resolution date and archive comments, and the
     * receiver role checked by applyStateIsEnabledLogic.
     */
    @SpringBean
    private RequestAuthorizations requestAuthorizations;
    /**
     * Answers the receiver and emitter role questions that decide which row links and
     * add-documents link are shown.
     */
    @SpringBean
    private RequestUserUtils requestUserUtils;
    /**
     * Computes the default return date limit from a borrow date when the edit modal opens on a row
     * that has none.
     */
    @SpringBean
    ReturnDateLimitCalculation returnDateLimitCalculation;
    /**
     * Builds the ISAD view of an item's MARC record, whose title fills the description column.
     */
    @SpringBean
    private ISADItemFactory isadItemFactory;
    /**
     * Queried once per rendered row for that item's last borrow.
     */
    @SpringBean
    IItemBorrowService itemBorrowService;
    @SpringBean
    IItemsRequestService itemsRequestService;
    @SpringBean
    private OPACAuthorizations opacAuthorizations;
    /**
     * Turns an item into the reference code shown in the signature column.
     */
    @SpringBean
    private ReferenceCodeBuilderItemAdaptor referenceCodeBuilderItemAdaptor;
    /**
     * Supplies the number of rows per page for the items table.
     */
    @SpringBean
    private OPACSettings opacSettings;
    /**
     * Kept as a field so the edit modal's onSelect can add it to the ajax target after it changes
     * the request state.
     */
    private FormComponent<ItemsRequestState> stateFormComponent;

    /**
     * View variant: runs init in VIEW mode with no feedback panel and no form, taking its edit
     * settings from the caller.
     */
    public RequestExtendedFieldsPanel(String id, IModel<ItemsRequestDTO> model, RequestFieldsPanelEditSettings requestFieldsPanelEditSettings) {
        super(id, model, requestFieldsPanelEditSettings);
        init(model, requestFieldsPanelEditSettings, null, null, FormMode.VIEW);
    }

    /**
     * Form variant: in EDIT mode the warnings are computed before the fields exist, so a loaded
     * request that is already rejected or resolved with pending items shows its warning on first
     * render; the target is null here, so only feedback is written and no dialog opens.
     */
    public RequestExtendedFieldsPanel(String id, IModel<ItemsRequestDTO> model, MessageLevelFeedbackPanels feedback, Form<ItemsRequestDTO> form, FormMode formMode) {
        super(id, model);
        if (FormMode.EDIT.equals(formMode)) {
            showWarnMessages(model, form, null);
        }
        // This constructor takes no edit settings, so the default settings object is used.
        init(model, new RequestFieldsPanelEditSettings(), feedback, form, formMode);
    }

    private void init(IModel<ItemsRequestDTO> model, RequestFieldsPanelEditSettings requestFieldsPanelEditSettings, MessageLevelFeedbackPanels feedback, Form<ItemsRequestDTO> form,
            FormMode formMode) {
        // Created before any field because the resolution date field is added into it and the
        // state change handler toggles it.
        resolutionDateContainer = new WebMarkupContainer("resolutionDateContainer");
        // The placeholder tag keeps a DOM anchor while the container is hidden, so a later ajax
        // refresh can make it appear.
        resolutionDateContainer.setOutputMarkupPlaceholderTag(true);
        resolutionDateContainer.setOutputMarkupId(true);
        // State and type are read once here; the visibility and enabling set from them hold until
        // the ajax handler changes them.
        ItemsRequestState itemsRequestState = model.getObject().getState();
        ItemsRequestType itemsRequestType = model.getObject().getType();
        // Example: a REQUESTED request hides the date, while a REJECTED or RESOLVED one shows it.
        boolean visibilityResolutionDate = ItemsRequestState.REJECTED.equals(itemsRequestState) || ItemsRequestState.RESOLVED.equals(itemsRequestState);
        resolutionDateContainer.setVisible(visibilityResolutionDate);
        add(resolutionDateContainer);
        // Role authorization on top of setEnabled: the container enables only for users holding
        // the roles listed for the resolution date field.
        MetaDataRoleAuthorizationStrategy.authorize(resolutionDateContainer,
                ENABLE, RoleUtils.concatenateRoles(requestAuthorizations.getResolutionDateField()));
        resolutionDateContainer.setEnabled(itemsRequestState.equals(ItemsRequestState.RESOLVED)||itemsRequestState.equals(ItemsRequestState.REJECTED));
        if (itemsRequestState.equals(ItemsRequestState.REJECTED)){
        	resolutionDateContainer.setEnabled(true);
        }

        // Must come after the container is built, since the field is placed inside it.
        createResolutionDateTextFieldAndAddToPanel(requestFieldsPanelEditSettings.isEditableResolutionDate());

        // The feedback panel and form are passed on so the change handler can recompute warnings
        // and repaint the feedback.
        createRequestStateDropDownChoiceAndAddToPanel(model, feedback, form);

        createRequestArchiveCommentsTextAreaAndAddToPanel(model, requestFieldsPanelEditSettings.isEditableArchiveComments());

        // Assigns dt, which the state change handler and the row modals repaint.
        createItemsTableAndAddToPanel(model, formMode);

        // The add-documents link needs both the settings flag and the same receiver, type and
        // state check as the row edit links, and createAddNewDocsLink also requires a positive
        // request id.
        add(createAddNewDocsLink(model.getObject().getIdEntity(), requestFieldsPanelEditSettings.isVisibleAddDocsLink() && this.isEditLinkVisible(itemsRequestState, itemsRequestType)));
    }

    /**
     * Show the corresponding warn messages on user action.
     *
     * @param model the form model
     * @param form the form that receives the default info message
     * @param target ajax of the user action
     */
    private void showWarnMessages(IModel<ItemsRequestDTO> model, Form<ItemsRequestDTO> form, AjaxRequestTarget target) {
        // Clearing the session messages first keeps warnings from earlier ajax calls from piling
        // up.
        Session.get().getFeedbackMessages().clear();
        // At most one warning applies because the two checks require different states; when
        // neither matches, the form gets the default info message.
        if (isARejectedBorrowWithItemsNotHandled(model)){
        	showDialogAndFeedbackWarn(target, getString("request.state.change"), getString("request.warn.rejected"));
        }else if (isAResolvedRequestWithItemsNotHandled(model)){
        	showDialogAndFeedbackWarn(target, getString("request.state.change"), getString("request.warn.resolved"));
        }else {
        	form.info(getString("request.info.default"));
        }
    }
    
    /**
     * True for a RESOLVED request of a borrowed type that still has any UNATTENDED item.
     */
    private boolean isAResolvedRequestWithItemsNotHandled(IModel<ItemsRequestDTO> model) {
        ItemsRequestState itemsRequestState = model.getObject().getState();
        ItemsRequestType itemsRequestType = model.getObject().getType();
        return itemsRequestState.equals(ItemsRequestState.RESOLVED)
                && itemsRequestService.isBorrowedRequestType(itemsRequestType)
                && someItemRequestsHasState(model,ItemsRequestItemState.UNATTENDED);
    }

    /**
     * The rejected case counts both UNATTENDED and BORROWED items as not handled, unlike the
     * resolved case, which counts only UNATTENDED.
     */
    private boolean isARejectedBorrowWithItemsNotHandled(IModel<ItemsRequestDTO> model) {
        ItemsRequestState itemsRequestState = model.getObject().getState();
        ItemsRequestType itemsRequestType = model.getObject().getType();
        return itemsRequestState.equals(ItemsRequestState.REJECTED)
                && itemsRequestService.isBorrowedRequestType(itemsRequestType)
                && someItemRequestsHasState(model,ItemsRequestItemState.UNATTENDED, ItemsRequestItemState.BORROWED);
    }

    /**
     * Stops at the first item whose state is among the given ones; an empty item list yields
     * false.
     */
    private boolean someItemRequestsHasState(IModel<ItemsRequestDTO> model, ItemsRequestItemState... itemRequestItemState) {
        for (ItemsRequestItemDTO requestItemDTO : model.getObject().getItems()) {
        	if (requestItemDTO.getState().in(itemRequestItemState)){
            	return true;
            }
        }
        return false;
    }

    /**
     * The warning always goes to feedback; the confirmation dialog opens only during an ajax
     * request, because it needs a target to show.
     */
    private void showDialogAndFeedbackWarn(AjaxRequestTarget target, String title, String message) {
        warn(message);
        if (target != null) {
        	new ConfirmationDialogPanel().show(target, title, message, this, ConfirmationDialogPanel.Action.CLOSE);
        }
    }

    /**
     * Delegates unchanged to the superclass.
     */
    @Override
    public void updateExternalFieldsInContainer(ItemsRequestDTO modelObject, AjaxRequestTarget target) {
        super.updateExternalFieldsInContainer(modelObject, target);
    }

    /**
     * Creates the select combo for state of the request, add it to the panel
     * and make it required.
     *
     * @param model the form model
     */
    private void createRequestStateDropDownChoiceAndAddToPanel(IModel<ItemsRequestDTO> model, MessageLevelFeedbackPanels feedback, Form<ItemsRequestDTO> form) {
        // The session must be a SessionModel; its user's roles decide which states are listed.
        SessionModel baseSession = (SessionModel) Session.get();
        User user = baseSession.getUser();
        Set<Role> userRoles = user.getRoles();
        List<ItemsRequestState> requestState = ValidItemsrequestStatesByRoleFilter.getInstance().getSearchValidStates(userRoles);
        // Each option uses the enum name as its id and a localized label as its text.
        stateFormComponent = new DropDownChoice<ItemsRequestState>("state", requestState, new IChoiceRenderer<ItemsRequestState>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getDisplayValue(ItemsRequestState stateObject) {
                // Example: RESOLVED looks up request.state.resolved.label.
                return getString("request.state." + stateObject.toString().toLowerCase() + ".label");
            }

            @Override
            public String getIdValue(ItemsRequestState stateObject, int index) {
                return stateObject.toString();
            }
        }) {
            private static final long serialVersionUID = 1L;

            // Disable interaction for non applicable states
            // based on request type
            @Override
            public boolean isDisabled(ItemsRequestState currentStateInStatesList, int index, String selected) {
                // Listed states stay visible, but options outside the states editable for this
                // request type are greyed out; the editable list is fetched again for each option
                // rendered.
                List<ItemsRequestState> userEditableValidStates = ValidItemsrequestStatesByRoleFilter.getInstance().getEditValidStates(model.getObject().getType());

                return !userEditableValidStates.contains(currentStateInStatesList);
            }
        }.setRequired(true);

        // The markup id and placeholder let ajax responses repaint the drop-down, as the row modal
        // does through stateFormComponent.
        stateFormComponent.setLabel(new ResourceModel("request.state.label")).setOutputMarkupId(true).setOutputMarkupPlaceholderTag(true);
        add(new FormComponentFeedbackBorder("stateBorder").add(stateFormComponent));
        add(new SimpleFormComponentLabel("stateLabel", stateFormComponent));
        stateFormComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // Relies on the new selection having reached the DTO by the time onUpdate runs.
                ItemsRequestDTO itemsRequestDTO = model.getObject();
                // RESOLVED and REJECTED both show and enable the date and stamp it with the
                // current time; any other state hides it and sets the date to null, so no earlier
                // resolution date is kept.
                if (itemsRequestDTO.getState().equals(ItemsRequestState.RESOLVED)) {
                    resolutionDateContainer.setEnabled(true);
                    itemsRequestDTO.setResolutionDate(new Date(System.currentTimeMillis()));
                    resolutionDateContainer.setVisible(true);
                } else if (itemsRequestDTO.getState().equals(ItemsRequestState.REJECTED)) {
                	 resolutionDateContainer.setEnabled(true);
                	 resolutionDateContainer.setVisible(true);
                     itemsRequestDTO.setResolutionDate(new Date(System.currentTimeMillis()));
                }else{
                	resolutionDateContainer.setEnabled(false);
                    itemsRequestDTO.setResolutionDate(null);
                    resolutionDateContainer.setVisible(false);
                }
                // Warnings are recomputed for the new state, this time with a target so a dialog
                // can open.
                showWarnMessages(model, form, target);
                // Repaints the container, the items table and the feedback panel so the date and
                // the messages follow the new state.
                if (target != null) {
                    target.addComponent(resolutionDateContainer);
                    target.addComponent(dt);
                    target.addComponent(feedback);
                }
            }
        });
        // Runs after the behavior is attached and can switch the drop-down off for closed
        // requests.
        applyStateIsEnabledLogic(stateFormComponent, model.getObject());
        
    }

    /**
     * Disables the state field if logic requirements not met.
     *
     * @param stateComponent to disable
     * @param itemsRequestDTO to check
     */
    protected void applyStateIsEnabledLogic(FormComponent<ItemsRequestState> stateComponent, ItemsRequestDTO itemsRequestDTO) {
        // The session user must be a NubaUser for the organization-wide role check.
        SessionModel baseSession = (SessionModel) Session.get();
        NubaUser nubaUser = (NubaUser) baseSession.getUser();
        boolean userIsRequestReceiver = nubaUser.hasRoleInAnyOrganization(requestAuthorizations.getRequestReceiver());
        // Example: RESOLVED always locks the state; REJECTED locks it only for users without the
        // receiver role in any organization, so receivers can still change a rejected request.
        boolean stateMustBeDisabled = itemsRequestDTO.getState().equals(ItemsRequestState.RESOLVED)
                || (itemsRequestDTO.getState().equals(ItemsRequestState.REJECTED)
                && !userIsRequestReceiver);
        // This only ever disables; otherwise the drop-down keeps the enabling it already had.
        if (stateMustBeDisabled) {
            stateComponent.setEnabled(false);
        }
    }

    /**
     * Creates the archive comments text area and add to the panel in the specific place.
     * Add the field validators and render them into the the html.
     *
     * @param model the form model
     * @param isEditable adds 'isEditable' to the state of the text area archiveComments
     */
    private void createRequestArchiveCommentsTextAreaAndAddToPanel(IModel<ItemsRequestDTO> model, boolean isEditable) {
        final FormComponent<String> archiveCommentsComponent = new TextArea<String>("archiveComments");
        archiveCommentsComponent.setLabel(new ResourceModel("request.archivecomments.label"));
        add(new FormComponentFeedbackBorder("archiveCommentsBorder").add(archiveCommentsComponent));
        add(new SimpleFormComponentLabel("archiveCommentsLabel", archiveCommentsComponent));
        // Caps comments at 1024 characters, with errors reported through the feedback border.
        archiveCommentsComponent.add(new StringValidator.MaximumLengthValidator(1024));
        // Copies the raw input into the DTO on each ajax change event.
        archiveCommentsComponent.add(new AjaxFormComponentUpdatingBehavior("onchange") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                ItemsRequestDTO request = model.getObject();
                request.setArchiveComments(archiveCommentsComponent.getValue());
            }
        });
        // Two gates apply: the settings flag here and the role authorization below, which can only
        // restrict enabling further.
        archiveCommentsComponent.setEnabled(isEditable);
        MetaDataRoleAuthorizationStrategy.authorize(archiveCommentsComponent,
                ENABLE, RoleUtils.concatenateRoles(requestAuthorizations.getArchiveCommentsField()));
    }

    /**
     * Renders the item list and adds it to the panel.
     *
     * @param model the form model
     * @param formMode the form mode, which decides whether the row links are shown
     */
    @SuppressWarnings("unchecked")
    private void createItemsTableAndAddToPanel(final IModel<ItemsRequestDTO> model, FormMode formMode) {
        // Four columns: signature link, title, item state text and row action links.
        IColumn<ItemsRequestItemDTO>[] columns = new IColumn[]{
            new AbstractColumn<ItemsRequestItemDTO>(
            new ResourceModel("request.documents.signature.header.label")) {
                private static final long serialVersionUID = 1L;

                @Override
                public void populateItem(Item<ICellPopulator<ItemsRequestItemDTO>> cellItem, String componentId, IModel<ItemsRequestItemDTO> rowModel) {
                    ItemsRequestItemDTO itemsRequestItemDTO = rowModel.getObject();
                    ItemOpacDTO itemDTO = itemsRequestItemDTO.getItem();
                    String signatureValue = referenceCodeBuilderItemAdaptor.getReferenceCode(itemDTO);
                    IModel<String> signatureLinkModel;
                    // An empty reference code falls back to a localized no-signature label.
                    if (Strings.isEmpty(signatureValue)) {
                        signatureLinkModel = new ResourceModel("request.nosignature.label");
                    } else {
                        signatureLinkModel = new Model<String>(signatureValue);
                    }
                    // Captured in a final local so the click handler opens the detail of this
                    // row's item.
                    final Integer idItem = itemDTO.getIdEntity();
                    Link<String> linkToItemDetail = new AjaxFallbackLink<String>("signature") {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public void onClick(AjaxRequestTarget target) {
                            // Acts only on ajax clicks; a non-ajax fallback click does nothing.
                            if (null != target) {
                                ConfirmationDialogPanel itemDetailWindow = new ConfirmationDialogPanel();
                                Component content = new ItemDetailModalPanel(itemDetailWindow.getContentId(), new Model<Integer>(idItem));
                                // The detail content is disabled so the modal is read-only.
                                content.setEnabled(false);
                                itemDetailWindow.show(target, "", content, this, ConfirmationDialogPanel.Action.CLOSE);
                            }
                        }
                    };
                    linkToItemDetail.add(new Label("signatureLabel", signatureLinkModel));
                    // The itemSignature fragment markup belongs to this panel, hence the panel
                    // passed as the markup provider.
                    Fragment itemSignatureFragment = new Fragment(componentId, "itemSignature", RequestExtendedFieldsPanel.this);
                    itemSignatureFragment.add(linkToItemDetail);
                    cellItem.add(itemSignatureFragment);
                }
            },
            new AbstractColumn<ItemsRequestItemDTO>(
            new ResourceModel("request.documents.description.header.label")) {
                private static final long serialVersionUID = 1L;

                @Override
                public void populateItem(Item<ICellPopulator<ItemsRequestItemDTO>> cellItem, String componentId, IModel<ItemsRequestItemDTO> rowModel) {
                    ItemsRequestItemDTO itemsRequestItemDTO = rowModel.getObject();
                    ItemOpacDTO itemDTO = itemsRequestItemDTO.getItem();
                    // The title comes from parsing the item's MARC record through the ISAD factory
                    // on every cell render, and is output without escaping.
                    String titleValue = isadItemFactory.build(itemDTO.getMarcRecord()).getTitle();
                    cellItem.add(new Label(componentId, new Model<String>(titleValue)).setEscapeModelStrings(false));
                }
            },
            new AbstractColumn<ItemsRequestItemDTO>(
            new ResourceModel("request.documents.state.header.label")) {
                private static final long serialVersionUID = 1L;

                @Override
                public void populateItem(Item<ICellPopulator<ItemsRequestItemDTO>> cellItem, String componentId, IModel<ItemsRequestItemDTO> rowModel) {
                    ItemsRequestItemDTO itemsRequestItemDTO = rowModel.getObject();
                    // One service call per row for the item's last borrow; the models below handle
                    // a null result.
                    ItemBorrowDTO itemBorrowDTO = getBorrowFromRequest(itemsRequestItemDTO.getItem().getIdEntity());
                    // The property model yields a resource key and RequestDates is the model
                    // behind it, so the message text can interpolate dateBorrowed and
                    // dateReturned.
                    cellItem.add(new Label(componentId,
                            new StringResourceModel(
                            (new ItemRequestStatePropertyModel(itemsRequestItemDTO, itemBorrowDTO)).getObject(),
                            RequestExtendedFieldsPanel.this, new Model<RequestDates>(new RequestDates(itemBorrowDTO, itemsRequestItemDTO))).getObject()));
                }
            },
            new AbstractColumn<ItemsRequestItemDTO>(
            Model.of("")) {
                private static final long serialVersionUID = 1L;

                @SuppressWarnings("unchecked")
                public void populateItem(Item<ICellPopulator<ItemsRequestItemDTO>> cellItem, String componentId, final IModel<ItemsRequestItemDTO> rowModel) {
                    ItemsRequestItemDTO itemsRequestItemDTO = rowModel.getObject();
                    ItemOpacDTO itemDTO = itemsRequestItemDTO.getItem();
                    EntityTableEditLink.EntityTableEditLinkSettings entityTableEditLinkSettings = new EntityTableEditLink.EntityTableEditLinkSettings();
                    entityTableEditLinkSettings.setCrudAllowedOperationsFromRole(BaseEntityTableEditLinkPermissions.UPDATE);
                    entityTableEditLinkSettings.setCrudAllowedOperationsFromRole(BaseEntityTableEditLinkPermissions.CREATE);
                    AjaxEntityTableEditLink ajaxEntityTableEditLink = new AjaxEntityTableEditLink(componentId, Model.of(itemDTO), entityTableEditLinkSettings) {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public void onViewClick(AjaxRequestTarget target) {
                            // view link not used in this case
                        }

                        @Override
                        public void onEditClick(AjaxRequestTarget target) {
                            // Edit works only in ajax requests.
                            if (target != null) {
                                // The modal is shown by replacing the current content of the
                                // nearest modal window container found from this link.
                                IModalWindowContainer modalWindowContainer = ModalWindowContainerLocator.get(this);
                                FakeModalWindow modalWindow = new FakeModalWindow(modalWindowContainer.getModalWindowContainerId());
                                // Fills in default borrow and return dates on the row DTO before
                                // the modal receives it.
                                ItemsRequestItemDTO itemsRequestItemDTO = getItemsRequestItemDTO(rowModel);
                                ShowRequestItemModalPanel showRequestItemModalPanel =
                                        new ShowRequestItemModalPanel(modalWindow.getContentId(), new Model<ItemsRequestItemDTO>()) {
                                            @Override
                                            protected void onSelect(AjaxRequestTarget target) {
                                                // After the modal's own selection handling, this may
                                                // promote the request and then repaints the table.
                                                super.onSelect(target);
                                                if (target != null) {
                                                    acceptRequestIfItemIsHandled(target);
                                                    target.addComponent(dt);
                                                }
                                            }

                                            private void acceptRequestIfItemIsHandled(AjaxRequestTarget target) {
                                                // Example: an item moved away from UNATTENDED in a
                                                // REQUESTED request sets the request to ACCEPTED; a
                                                // request in any other state is left unchanged.
                                                ItemsRequestDTO itemsRequestDTO = (ItemsRequestDTO) RequestExtendedFieldsPanel.this.getDefaultModelObject();
                                                if (itemsRequestItemDTO.getState() != ItemsRequestItemState.UNATTENDED
                                                        && itemsRequestDTO.getState().equals(ItemsRequestState.REQUESTED)) {
                                                    itemsRequestDTO.setState(ItemsRequestState.ACCEPTED);
                                                    // Repaints the state drop-down so the new ACCEPTED
                                                    // value shows.
                                                    target.addComponent(stateFormComponent);
                                                }
                                            }
                                        };
                                showRequestItemModalPanel.setRowRequestItemDTOObject(itemsRequestItemDTO);
                                modalWindow.setContent(showRequestItemModalPanel);
                                modalWindowContainer.getModalWindowContainer().replaceWith(modalWindow);
                                modalWindow.show(target);
                            }
                        }

                        @Override
                        public void onDeleteClick(AjaxRequestTarget target) {
                            if (target != null) {
                                // The confirmation dialog defers deletion until the user confirms.
                                ConfirmationDialogPanel confirmationDialogPanel = new ConfirmationDialogPanel() {
                                    @Override
                                    public void onConfirm(AjaxRequestTarget target) {
                                        // Removes the row from the request's item list, strips the
                                        // item's text from the description, then repaints the
                                        // table and the description component.
                                        model.getObject().getItems().remove(rowModel.getObject());
                                        model.getObject().setDescription(removeItemDescriptionFromListText(rowModel.getObject().getItem(), model.getObject().getDescription()));
                                        target.addComponent(dt);
                                        target.addComponent(descriptionComponent);
                                    }
                                };
                                String confirmTitle = getString("request.confirmmessage.description.title");
                                String confirmMessage = getString("request.confirmmessage.description.removal");
                                confirmationDialogPanel.show(target,
                                        confirmTitle, confirmMessage, cellItem);
                            } else {
                                // Without ajax the row is removed at once, with no confirmation
                                // and the description left as is.
                                model.getObject().getItems().remove(rowModel.getObject());
                            }
                        }
                    };
                    // The child links are looked up by id so each can be hidden on its own.
                    Component deleteLink = ajaxEntityTableEditLink.get("deleteLink");
                    //show link only if the state and the type of request are valid
                    ItemsRequestState itemsRequestState = model.getObject().getState();
                    ItemsRequestType itemsRequestType = model.getObject().getType();
                    deleteLink.setVisible(isDeleteLinkVisible(itemsRequestType, itemsRequestState));
                    Component editLink = ajaxEntityTableEditLink.get("editLink");
                    editLink.setVisible(isEditLinkVisible(itemsRequestState, itemsRequestType));
                    // The whole link cell shows only in EDIT or NEW mode, whatever the individual
                    // link flags say.
                    ajaxEntityTableEditLink.setVisible(formMode.is(FormMode.EDIT, FormMode.NEW));
                    cellItem.add(ajaxEntityTableEditLink);
                }

                // Receivers see delete whenever the request is editable; emitters see it only
                // while it is REQUESTED. Both paths first require isItemRequestEditable.
                protected boolean isDeleteLinkVisible(ItemsRequestType itemsRequestType, ItemsRequestState itemsRequestState) {
                    if (isItemRequestEditable(itemsRequestType, itemsRequestState)) {
                        if (requestUserUtils.userIsRequestReceiver()) {
                            return true;
                        }
                        if (requestUserUtils.userIsRequestEmisor() && ItemsRequestState.REQUESTED.equals(itemsRequestState)) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        };

        // Rows come straight from the request DTO's item list, served in list order.
        ISortableDataProvider<ItemsRequestItemDTO> dataProvider
                = new AbstractEntitiesProvider<ItemsRequestItemDTO>() {

                    @Override
                    public int size() {
                        return model.getObject().getItems().size();
                    }

                    @Override
                    public Iterator<ItemsRequestItemDTO> iterator(String orderBy, boolean isAscending, int first, int count) {
                        // Example: first 10 and count 10 return items 10 to 19 of the list.
                        return model.getObject().getItems().subList(first, first + count).iterator();
                    }
                };
        int rowsPerPage = opacSettings.getRowsPerPage();
        // Stored in dt so the ajax handlers can repaint it.
        dt = new BaseDataTable<ItemsRequestItemDTO>("table", columns, dataProvider, rowsPerPage);
        add(dt);
        add(new Label("itemsLabel", new ResourceModel("request.documents.label")));
    }

    /**
     * Builds a request DTO for the item id, lets the borrow service fill the response DTO, and
     * returns the last borrow it carries.
     */
    protected ItemBorrowDTO getBorrowFromRequest(int idItem) {
        GetLastBorrowFromItemRequestDTO getLastBorrowFromItemRequestDTO = new GetLastBorrowFromItemRequestDTO(idItem);
        GetLastBorrowFromItemResponseDTO getLastBorrowFromItemResponseDTO = new GetLastBorrowFromItemResponseDTO();
        itemBorrowService.getLastBorrowFromItem(getLastBorrowFromItemRequestDTO, getLastBorrowFromItemResponseDTO);
        return getLastBorrowFromItemResponseDTO.getLastBorrowFromItem();
    }

    /**
     * Return true if type '{@link ItemsRequestType#BORROW BORROW}' or type '{@link ItemsRequestType#EXTERNAL_REQUEST EXTERNAL_REQUEST}',
     * the user is a request receiver for that type and the state is requested or accepted. False in any another case.
     *
     * @param itemsRequestType
     * @param itemsRequestState
     * @return boolean
     */
    protected boolean isItemRequestEditable(ItemsRequestType itemsRequestType, ItemsRequestState itemsRequestState) {
        // Example: a BORROW request viewed by a borrow receiver in ACCEPTED is editable; the same
        // user on an EXTERNAL_REQUEST gets false unless also an external-request receiver.
        if (itemsRequestType.equals(ItemsRequestType.BORROW) && requestUserUtils.userIsRequestReceiverBorrow()) {
            return checkStateRequestEditable(itemsRequestState);
        }
        if (itemsRequestType.equals(ItemsRequestType.EXTERNAL_REQUEST) && requestUserUtils.userIsRequestReceiverExternalRequest()) {
            return checkStateRequestEditable(itemsRequestState);
        }
        return false;
    }

    /**
     * Only REQUESTED and ACCEPTED count as editable states.
     */
    private boolean checkStateRequestEditable(ItemsRequestState itemsRequestState) {
        return itemsRequestState.equals(ItemsRequestState.REQUESTED)
                || itemsRequestState.equals(ItemsRequestState.ACCEPTED);
    }

    /**
     * Return true if the user is a request receiver, the request type is a borrowed type
     * and the request is editable.
     *
     * @param itemsRequestState
     * @param itemsRequestType
     * @return boolean
     */
    protected boolean isEditLinkVisible(ItemsRequestState itemsRequestState, ItemsRequestType itemsRequestType) {
        // Needs all three: the general receiver role, a borrowed request type, and
        // isItemRequestEditable.
        return (requestUserUtils.userIsRequestReceiver()
                && itemsRequestService.isBorrowedRequestType(itemsRequestType)
                && isItemRequestEditable(itemsRequestType, itemsRequestState));
    }

    /**
     * Changes the row DTO in place; the borrow date is set before the limit because the limit is
     * calculated from it.
     */
    private ItemsRequestItemDTO getItemsRequestItemDTO(final IModel<ItemsRequestItemDTO> rowModel) {
        ItemsRequestItemDTO itemsRequestItemDTO = rowModel.getObject();
        // set borrowDate to now if we don't have one
        if (itemsRequestItemDTO.getBorrowDate() == null) {
            // A new Date holds the current time.
            itemsRequestItemDTO.setBorrowDate(new Date());
        }
        // set return date limit to the default value if we don't have one
        if (itemsRequestItemDTO.getReturnDateLimit() == null) {
            itemsRequestItemDTO.setReturnDateLimit(returnDateLimitCalculation.calculate(itemsRequestItemDTO.getBorrowDate()));
        }
        return itemsRequestItemDTO;
    }

    /**
     * Creates the resolution date text fields, add it to the panel and set
     * it required.
     *
     * @param isEditable adds state of edition to resolution date field
     */
    private void createResolutionDateTextFieldAndAddToPanel(boolean isEditable) {
        // Required, but Wicket skips validation of hidden or disabled components, so the check
        // applies only while the container is shown and enabled.
        final FormComponent<Date> resolutionDateComponent = new DateTextField("resolutionDate").setRequired(true);
        resolutionDateComponent.setLabel(new ResourceModel("request.resolutiondate.label"));
        resolutionDateComponent.setType(Date.class);
        resolutionDateContainer.add(new FormComponentFeedbackBorder("resolutionDateBorder").add(resolutionDateComponent));
        resolutionDateContainer.add(new SimpleFormComponentLabel("resolutionDateLabel", resolutionDateComponent));
        resolutionDateComponent.setRequired(resolutionDateComponent.isEnabled());
        // The edit settings decide whether the date can be typed.
        resolutionDateComponent.setEnabled(isEditable);
    }

    /**
     * Create a link to {@link OPACAction#ADVANCED_SEARCH}
     *
     * @param idRequest
     * @param isVisible
     * @return the link
     */
    private BookmarkablePageLink<?> createAddNewDocsLink(Integer idRequest, boolean isVisible) {
        // The payload map starts empty; with a null id the search link opens without a request id.
        QueryDef queryDef = new QueryDef();
        queryDef.setPayload(new HashMap<QueryPayloadType, String>());
        if (null != idRequest) {
            queryDef.getPayload().put(QueryPayloadType.ID_REQUEST, idRequest.toString());
        }
        // Director builds a bookmarkable link with id addDocs to the advanced search action,
        // carrying the query definition.
        BookmarkablePageLink<?> addDocsLink = Director.get().buildLink(OPACAction.ADVANCED_SEARCH,
                new QueryDefActionRequest(queryDef), "addDocs");
        addDocsLink.add(new Label("addDocsLabel", getString("request.add.newDoc")));
        // Renders only for roles allowed to use simple search.
        MetaDataRoleAuthorizationStrategy.authorize(addDocsLink,
                RENDER, RoleUtils.concatenateRoles(opacAuthorizations.getSimpleSearch()));
        addDocsLink.setVisible(isAddNewDocsLinkVisible(idRequest,isVisible));
        return addDocsLink;
    }

    /**
     * Example: a new request with id null or 0 hides the link even when isVisible is true.
     */
    private boolean isAddNewDocsLinkVisible(Integer idRequest, boolean isVisible) {
        return (idRequest != null && idRequest > 0 && isVisible);
    }

    /**
     * Read-only model returning a resource key for a request item's state, using the item's last
     * borrow to choose borrowed or borrowed-and-returned wording.
     */
    public static class ItemRequestStatePropertyModel extends AbstractReadOnlyModel<String> {

        private final ItemsRequestItemDTO itemsRequestItemDTO;
        private final ItemBorrowDTO itemBorrowDTO;
        private static final long serialVersionUID = 1L;

        public ItemRequestStatePropertyModel(ItemsRequestItemDTO itemsRequestItemDTO, ItemBorrowDTO itemBorrowDTO) {
            this.itemsRequestItemDTO = itemsRequestItemDTO;
            this.itemBorrowDTO = itemBorrowDTO;
        }

        @Override
        public String getObject() {
            // Example: a BORROWED item whose last borrow is RETURNED, with a borrow date the same
            // as or later than the item's, gives inBorrowedReturned; any other borrow record gives
            // inBorrowed; an UNATTENDED item gives request.documents.state.unattended.label.
            if (itemsRequestItemDTO.getState().equals(ItemsRequestItemState.BORROWED)) {
                if (itemBorrowDTO != null) {
                    if (itemBorrowDTO.getState().equals(ItemBorrowState.RETURNED) && compareBorrowDates()) {
                        return "inBorrowedReturned";
                    } else {
                        return "inBorrowed";
                    }
                }
                // With no borrow record, a stored borrow date alone means inBorrowed; otherwise
                // the generic key for the state is used.
                if (itemsRequestItemDTO.getBorrowDate() != null) {
                    return "inBorrowed";
                } else {
                    return "request.documents.state." + itemsRequestItemDTO.getState().toString().toLowerCase() + ".label";
                }
            } else {
                return "request.documents.state." + itemsRequestItemDTO.getState().toString().toLowerCase() + ".label";
            }
        }

        /**
         * True when the request item has no borrow date, or the borrow record's date is the same
         * or later, so a return is reported only for a borrow no older than this request item's.
         */
        private boolean compareBorrowDates() {
            return itemsRequestItemDTO.getBorrowDate() == null
                    || itemBorrowDTO.getBorrowDate().after(itemsRequestItemDTO.getBorrowDate())
                    || itemBorrowDTO.getBorrowDate().equals(itemsRequestItemDTO.getBorrowDate());
        }
    }

    /**
     * Serializable bean used as the StringResourceModel's model, exposing formatted dates that the
     * message text can interpolate.
     */
    private static class RequestDates implements Serializable {

        private final String dateBorrowed;
        private String dateReturned;
        private static final long serialVersionUID = 1L;

        /**
         * With a borrow record, the request item's own borrow date wins over the record's and the
         * return date comes from the record; without one, only the item's borrow date is used and
         * dateReturned stays null.
         */
        public RequestDates(ItemBorrowDTO itemBorrowDTO, ItemsRequestItemDTO itemsRequestItemDTO) {
            if (itemBorrowDTO != null) {
                if (itemsRequestItemDTO.getBorrowDate() != null) {
                    this.dateBorrowed = formatDate(itemsRequestItemDTO.getBorrowDate());
                } else {
                    this.dateBorrowed = formatDate(itemBorrowDTO.getBorrowDate());
                }
                this.dateReturned = formatDate(itemBorrowDTO.getReturnDate());
            } else {
                this.dateBorrowed = formatDate(itemsRequestItemDTO.getBorrowDate());
            }


        }

        public String getDateBorrowed() {
            return dateBorrowed;
        }

        public String getDateReturned() {
            return dateReturned;
        }
    }

    /**
     * A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared; a
     * null date gives an empty string.
     */
    private static String formatDate(Date date) {
        SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = "";
        if (date != null) {
            formattedDate = dateFormat.format(date);
        }

        return formattedDate;
    }
}
