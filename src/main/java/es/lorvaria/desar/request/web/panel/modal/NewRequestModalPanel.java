/*
 * Runs a modal dialog that puts the items currently selected in a search into a request, either a
 * new one or an existing one the user picks from a table. The isSelectRequestPanelVisible flag
 * switches between two views. On the request fields view, Select saves the request. On the
 * existing-request table, Select loads the chosen request into the model and Cancel returns to the
 * fields view. Each refresh re-reads the selected item ids from the search history, merges the
 * allowed items into the request, and reports rejected items or an over-limit selection as errors,
 * which hide the form and the Select button. Subclasses supply the search terms that identify the
 * selection and a page refresh to run after saving.
 */
package es.lorvaria.desar.request.web.panel.modal;

import es.aragon.auth.Role;
import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.query.Query;
import es.aragon.dgpc.opac.web.session.SearchHistory;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.service.dto.IEntityDTO;
import es.aragon.utils.Lists;
import es.aragon.utils.Strings;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.modal.ConfirmationDialogPanel;
import es.aragon.web.wicket.components.modal.ModalSelectContentPanel;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.web.action.RequestAction;
import es.lorvaria.desar.request.web.action.request.ItemsRequestDetailsPageRequest;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.panel.AbstractRequestTablePanel;
import es.lorvaria.desar.request.web.panel.RequestFieldsPanel;
import es.lorvaria.desar.request.web.panel.RequestSelectableTablePanel;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;
import es.lorvaria.desar.request.web.util.RequestUserUtils;
import es.lorvaria.desar.request.web.util.ValidItemsrequestStatesByRoleFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.domain.ItemStateType;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.nubarchiva.core.settings.NubaSetting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class NewRequestModalPanel extends ModalSelectContentPanel<ItemsRequestDTO> {

    private static final long          serialVersionUID = -3242149368841395560L;

    private final static Logger        log              = LoggerFactory.getLogger(NewRequestModalPanel.class);

    public static final boolean        USE_AJAX_WHEN_POSSIBLE = true;

    private MessageLevelFeedbackPanels filterFeedbackPanel;
    private Label                      numberOfSelectedItemsInfoMessage;
    /**
     * Mode flag: false shows the request fields and true shows the table of existing requests. It
     * chooses the button labels and the branch taken by onSelect and onCancel, and it is changed
     * only by the constructor, the existing-request link, onSelect and onCancel.
     */
    private boolean                    isSelectRequestPanelVisible;
    private RequestSelectableTablePanel requestTablePanel;
    private RequestFieldsPanel         requestFieldsPanel;
    /**
     * Wraps the link that switches to the existing-request table; it is kept hidden whenever the
     * request was preselected.
     */
    private WebMarkupContainer         existentLinkMessageContainer;

    @SpringBean
    private ItemOpacService            itemService;

    @SpringBean
    private IItemsRequestService       itemsRequestService;

    @SpringBean
    private OPACSettings               opacSettings;

    @SpringBean
    private RequestUserUtils           requestUserUtils;

    @SpringBean
    private NubaSetting                nubaSetting;

    @SpringBean
    private SearchHistory              searchHistory;
    
    /**
     * With a preselected request, the existing-request link stays hidden and a save also sends the
     * user to the request's detail page.
     */
    private final NewRequestModalPanelSettings settings;

    public NewRequestModalPanel(String id, IModel<ItemsRequestDTO> model,
            NewRequestModalPanelSettings settings) {
        super(id, model, USE_AJAX_WHEN_POSSIBLE);
        // Assigned before the create calls because the existing-request link reads it for its
        // initial visibility.
        this.settings = settings;
        
        // The dialog always opens on the request fields view.
        this.isSelectRequestPanelVisible = false;

        createTitleAndAddToSelectParentPanel();
        createFeedbackPanelAndAddToSelectParentPanel();
        createRequestFieldsPanelAndAddToSelectParentPanel(model);
        createRequestTablePanelAndAddToSelectParentPanel();
        // The item-count label already calls getSearchTerms here, during construction, so an
        // implementation must not depend on fields the subclass assigns in its own constructor.
        createNumberOfSelectedItemsMessageAndAddToSelectParentPanel();
        createSearchExistentRequestLinkAndAddToSelectParentPanel();

    }

    private void createSearchExistentRequestLinkAndAddToSelectParentPanel() {
        this.existentLinkMessageContainer = new WebMarkupContainer("existentLinkContainer");
        existentLinkMessageContainer.setOutputMarkupId(true);
        // The placeholder tag lets an Ajax response make this container visible again after it was
        // rendered hidden; every component toggled in refreshRequestModalPanel sets the same flag.
        existentLinkMessageContainer.setOutputMarkupPlaceholderTag(true);

        Link<String> searchExistentRequestLink = new AjaxFallbackLink<String>(
                "searchExistentRequestLink", new ResourceModel(
                        "request.modal.window.existentrequest.link")) {

            private static final long serialVersionUID = -1886966795975502892L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Switches to the existing-request table; the refresh below flips the visibilities
                // and the button labels.
                isSelectRequestPanelVisible = true;
                refreshRequestModalPanel(target);
            }
        };

        Label searchExistentRequestLabel = new Label("searchExistentRequestLabel", new ResourceModel(
                "request.modal.window.existentrequest.label"));

        existentLinkMessageContainer.add(searchExistentRequestLink);
        existentLinkMessageContainer.add(searchExistentRequestLabel);
        existentLinkMessageContainer.setVisible(!settings.isRequestPreselected());
        getSelectPanelContainer().add(existentLinkMessageContainer);
    }

    private void createNumberOfSelectedItemsMessageAndAddToSelectParentPanel() {
        numberOfSelectedItemsInfoMessage = new Label("numberOfSelectedItemsLabel",
                getSelectedItemsLabelModel());
        numberOfSelectedItemsInfoMessage.setOutputMarkupId(true);
        numberOfSelectedItemsInfoMessage.setOutputMarkupPlaceholderTag(true);
        getSelectPanelContainer().add(numberOfSelectedItemsInfoMessage);
    }

    private void createRequestTablePanelAndAddToSelectParentPanel() {
        AbstractRequestTablePanel.RequestTablePanelModelObject modelObject = getInitialModelObjectForRequestTablePanel();
        requestTablePanel = new RequestSelectableTablePanel("requestTable",
                new Model<AbstractRequestTablePanel.RequestTablePanelModelObject>(modelObject));
        requestTablePanel.setOutputMarkupId(true);
        requestTablePanel.setOutputMarkupPlaceholderTag(true);
        // Stays hidden until the user follows the existing-request link.
        requestTablePanel.setVisible(false);
        getSelectPanelContainer().add(requestTablePanel);
    }

    private AbstractRequestTablePanel.RequestTablePanelModelObject getInitialModelObjectForRequestTablePanel() {
        RequestQueryDef requestSearchTerms = new RequestQueryDef();
        // Only requests in ACCEPTED or REQUESTED state are offered as targets for the selected
        // items.
        List<ItemsRequestState> acceptedAndSentStates = new ArrayList<ItemsRequestState>();
        acceptedAndSentStates.add(ItemsRequestState.ACCEPTED);
        acceptedAndSentStates.add(ItemsRequestState.REQUESTED);

        requestSearchTerms.addStatesTermIfValueNotNull(acceptedAndSentStates);
        return new AbstractRequestTablePanel.RequestTablePanelModelObject(requestSearchTerms);
    }

    private void createRequestFieldsPanelAndAddToSelectParentPanel(IModel<ItemsRequestDTO> model) {
        // The fields panel receives this panel's own model instance, so
        // refreshItemsInRequestFieldsPanel merges into the same request object that onSelect later
        // saves.
        requestFieldsPanel = new RequestFieldsPanel("requestFields", model);
        requestFieldsPanel.setOutputMarkupId(true);
        requestFieldsPanel.setOutputMarkupPlaceholderTag(true);
        getSelectPanelContainer().add(requestFieldsPanel);
    }

    private void createTitleAndAddToSelectParentPanel() {
        getSelectPanelContainer().add(new Label("newRequestTitle", getTitle()));
    }

    /**
     * Obtiene el titulo dependiendo del setting
     * REQUEST_DISABLE_REQUEST_STATE.
     */
    private String getTitle() {
        // When the REQUEST_DISABLE_REQUEST_STATE setting is on, a different title resource is
        // used.
        if (nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE)) {
            return getString("request.disableRequestState.title");
        }
        return getString("request.title");
    }

    private void createFeedbackPanelAndAddToSelectParentPanel() {
        filterFeedbackPanel = new MessageLevelFeedbackPanels("filterFeedBack");
        filterFeedbackPanel.setOutputMarkupId(true);
        filterFeedbackPanel.setOutputMarkupPlaceholderTag(true);
        getSelectPanelContainer().add(filterFeedbackPanel);
    }

    protected void onValidationError(AjaxRequestTarget target) {
        // Adds the feedback panel to the Ajax response so that the validation messages appear
        // without a full page render.
        target.addComponent(filterFeedbackPanel);
    }

    protected String getSelectButtonModel() {
        // The Select button reads "select" while an existing request is being chosen, and "save"
        // on the fields view.
        if (isSelectRequestPanelVisible) {
            return new StringResourceModel("request.modal.window.button.select", this, null).getObject();

        } else {
            return new StringResourceModel("request.modal.window.button.save", this, null).getObject();
        }
    }

    protected String getCancelButtonModel() {
        // The Cancel button reads "back" in table view, matching onCancel, which then returns to
        // the fields view instead of closing.
        if (isSelectRequestPanelVisible) {
            return new StringResourceModel("request.modal.window.button.back", this, null).getObject();
        } else {
            return new StringResourceModel("request.modal.window.button.cancel", this, null).getObject();
        }

    }

    @Override
    protected void onSelect(AjaxRequestTarget target) {
        // In table view, Select loads the chosen request and returns to the fields view; otherwise
        // it saves the request being edited.
        if (isSelectRequestPanelVisible) {
            setDefaultModelObjectWithSelectedExistentRequestAndRefresh(target);
        } else {
            ItemsRequestDTO modelObject = (ItemsRequestDTO) getDefaultModelObject();
            saveRequestAndMergeNewItemsWithExistentItems(target, modelObject);
        }

    }

    private void saveRequestAndMergeNewItemsWithExistentItems(AjaxRequestTarget target,
            ItemsRequestDTO modelObject) {
        // Adds the selected items that are still missing before saving, so the saved entity
        // includes them.
        mergeSelectedItemsWithModelObject(modelObject);
        IEntityDTO savedEntity = itemsRequestService.saveEntity(modelObject);
        // Declared final because the anonymous dialog's onCancel reads it as well.
        final Boolean unselectItemsAfterRequest = nubaSetting
                .getValueAsBoolean(RequestSettingProperty.REQUEST_UNSELECT_AFTER_REQUEST_CREATION);
        super.onSelect(target);

        if (unselectItemsAfterRequest) {
            Query searchQuery = searchHistory.searchQuery(getSearchTerms());
            // A null query means the history holds no search for these terms, and the selection is
            // then left untouched.
            if (searchQuery != null) {
                searchQuery.unSelectAll();
            } else {
                log.debug("No query.  Item access by bookmarked' url.");
            }

        }

        // With a preselected request, an info message is placed in the session and the response
        // page is set to that request's detail page.
        if (settings.isRequestPreselected()) {
            getSession().info(getString("request.modal.window.confirmation.updated"));
            redirectToRequestDetail();
        }

        // The result dialog only offers a close action. Closing it refreshes the page only when
        // the request was not preselected and the selection was cleared, so the page shows the
        // cleared selection.
        new ConfirmationDialogPanel() {

            protected void onCancel(AjaxRequestTarget target) {
                /** Sin solicitud preseleccionada, refrescamos la pagina. */
                if (!settings.isRequestPreselected()) {
                    if (unselectItemsAfterRequest) {
                        refreshPage();
                    }
                }
            }

        }.show(target, getString("request.title"), getOperationSaveResultMessage(savedEntity), this,
                ConfirmationDialogPanel.Action.CLOSE);
    }

    /**
     * Called from the result dialog to reload the page after the selection was cleared.
     */
    protected abstract void refreshPage();

    @SuppressWarnings("unchecked")
    private void redirectToRequestDetail() {
        ItemsRequestDTO modelObject = (ItemsRequestDTO) getDefaultModelObject();
        // Opens the detail page in EDIT mode for the model object's id. Its search terms are
        // limited to the default states for the user's roles and sorted by requestDate ascending,
        // and the page is obtained from the Director for SHOW_REQUEST_DETAILS.
        ItemsRequestDetailsPageRequest actionRequest = new ItemsRequestDetailsPageRequest();
        actionRequest.setFormMode(FormMode.EDIT);
        actionRequest.setIdEntity(modelObject.getIdEntity());
        actionRequest.setTitle(getString("request.title"));

        RequestQueryDef terms = new RequestQueryDef();
        Set<Role> roles = ((SessionModel) getSession()).getUser().getRoles();
        List<ItemsRequestState> states = ValidItemsrequestStatesByRoleFilter.getInstance()
                .getDefaultSearchStates(roles);
        terms.addStatesTermIfValueNotNull(states);
        terms.setRequestSortTerm(new SortParam("requestDate", true));

        actionRequest.setTerms(terms);
        setResponsePage(Director.get().getResponsePage(RequestAction.SHOW_REQUEST_DETAILS,
                actionRequest));
    }

    private void setDefaultModelObjectWithSelectedExistentRequestAndRefresh(AjaxRequestTarget target) {
        // The view flag is reset first so that the refresh shows the fields view; when no row is
        // selected, the current request stays in the model.
        isSelectRequestPanelVisible = false;
        AbstractRequestTablePanel.RequestTablePanelModelObject requestTableModelObject = (AbstractRequestTablePanel.RequestTablePanelModelObject) requestTablePanel
                .getDefaultModelObject();

        if (requestTableModelObject.getSelectedRequestId() != null) {
            ItemsRequestDTO foundItemsRequestDTO = itemsRequestService
                    .getEntity(requestTableModelObject.getSelectedRequestId());
            // The refresh below counts the items the loaded request holds, then merges the selected
            // items into it.
            setDefaultModelObject(foundItemsRequestDTO);
        }

        refreshRequestModalPanel(target);

    }

    /**
     * Determina si el item seleccionado puede incluirse en una solicitud de
     * prestamo.
     */
    private boolean canBeBorrowed(ItemOpacDTO itemDTO) {
        // The && short-circuits, so when the description level already fails, the state check is
        // skipped and at most one error message is added per item.
        return hasAllowedDescriptionLevel(itemDTO) && hasValidState(itemDTO.getState());

    }

    /**
     * Determina si el nivel de descripcion es permitido para generar solicitud.
     * El valor se encuentra en el setting REQUEST_ALLOWED_DESCRIPTION_LEVELS.
     */
    private boolean hasAllowedDescriptionLevel(ItemOpacDTO itemDTO) {
        List<String> allowedDescriptionLevels = nubaSetting
                .getValueAsListOfString(RequestSettingProperty.REQUEST_ALLOWED_DESCRIPTION_LEVELS);
        String itemDescriptionLevel = itemDTO.getDescriptionLevel().getShortDesc();
        // Matching is by the level's short description. Example: with allowed levels [UC, UI] and
        // an item at level FRAC, the error lists "UC, UI" and the item is rejected.
        if (!allowedDescriptionLevels.contains(itemDescriptionLevel)) {
            IModel<String> modelOfAllowedDescriptionLevels = Model.of(Lists.concatenateList(
                    allowedDescriptionLevels, ", "));
            String errorMsg = new StringResourceModel(
                    "request.modal.window.allow.descriptionLevel", this, modelOfAllowedDescriptionLevels).getObject();
            error(errorMsg);
            return false;
        }
        return true;
    }

    /**
     * Determina si el estado del item es valido para poder ser incluido en una
     * solicitud de Items. Si el item se encuentra un estado invalido se guarda
     * el mensaje de error correspondiente.
     * 
     * @param itemStateType
     *            , estado de un item
     * @return si el estado del item es valido
     */
    private boolean hasValidState(ItemStateType itemStateType) {
        boolean allowRequestBorrow = opacSettings.getAllowRequestBorrow();
        boolean hasValidState = true;

        // A borrowed item is rejected only when the OPAC settings disallow requesting borrowed
        // items.
        if (!allowRequestBorrow && itemStateType.equals(ItemStateType.BORROWED)) {
            this.error(new StringResourceModel("request.modal.window.allow.requestBorrowed", this,
                    null).getObject());
            hasValidState = false;
        }

        // Expunged items are rejected regardless of any setting; each later check runs only while
        // the state is still valid, so only the first failure reports.
        if (hasValidState && itemStateType.equals(ItemStateType.EXPUNGED)) {
            this.error(new StringResourceModel("request.modal.window.allow.requestExpurged", this,
                    null).getObject());
            hasValidState = false;
        }

        // Received items are rejected only when the OPAC settings disallow requesting them.
        if (hasValidState
                && !opacSettings.getAllowRequestReceived()
                && itemStateType.equals(ItemStateType.RECEIVED)) {
            this.error(new StringResourceModel("request.modal.window.allow.requestReceived", this,
                    null).getObject());
            hasValidState = false;
        }

        return hasValidState;

    }

    /**
     * Si se permite agregar un nuevo item entonces lo agregamos al nuevo
     * requestDTO de solicitud de item.
     */
    private void mergeSelectedItemsWithModelObject(ItemsRequestDTO modelObject) {
        // The selection is re-read from the search history on every call, so it reflects the
        // latest checkbox state.
        List<Integer> idItemsList = extractSelectedItemIdsFromSession();
        List<ItemOpacDTO> itemDTOs = new ArrayList<ItemOpacDTO>();

        // Collects the items the request already holds, so that a selected id already in the
        // request is not added again.
        for (ItemsRequestItemDTO itemsRequestItemDTO : modelObject.getItems()) {
            itemDTOs.add(itemsRequestItemDTO.getItem());
        }

        for (Integer currentIdItem : idItemsList) {
            boolean currentSelectedItemExists = false;

            for (ItemOpacDTO existentItem : itemDTOs) {
                if (existentItem.getIdEntity().equals(currentIdItem)) {
                    currentSelectedItemExists = true;
                    break;
                }
            }

            if (!currentSelectedItemExists) {
                // A selected item that is not yet in the request is loaded and checked. Rejected
                // items are left out but leave an error message, which refreshRequestModalPanel
                // uses to hide the form.
                ItemOpacDTO itemTmp = itemService.getItem(currentIdItem);
                if (canBeBorrowed(itemTmp)) {
                    ItemsRequestItemDTO itemsRequestItemDTO = new ItemsRequestItemDTO();
                    itemsRequestItemDTO.setItem(itemTmp);
                    // New entries start as UNATTENDED and are appended directly to the request's
                    // own item list.
                    itemsRequestItemDTO.setState(ItemsRequestItemState.UNATTENDED);
                    modelObject.getItems().add(itemsRequestItemDTO);
                }
            }
        }

    }

    @Override
    protected void onCancel(AjaxRequestTarget target) {
        // In table view, Cancel only returns to the fields view; in the fields view, the base
        // class handles it.
        if (isSelectRequestPanelVisible) {
            isSelectRequestPanelVisible = false;
            refreshRequestModalPanel(target);
        } else {
            super.onCancel(target);
        }

    }

    public void refreshRequestModalPanel(AjaxRequestTarget target) {

        requestTablePanel.setVisible(isSelectRequestPanelVisible);
        requestFieldsPanel.setVisible(!isSelectRequestPanelVisible);
        numberOfSelectedItemsInfoMessage.setVisible(!isSelectRequestPanelVisible);
        // The existing-request link shows only on the fields view and only when no request was
        // preselected.
        existentLinkMessageContainer.setVisible(!settings.isRequestPreselected() && !isSelectRequestPanelVisible);

        // Passes the current model object, which may just have been replaced by a loaded request,
        // to the fields panel.
        requestFieldsPanel.updateExternalFieldsInContainer((ItemsRequestDTO) getDefaultModelObject(), target);

        refreshButtonModelValue(target);

        // An AjaxFallbackLink used without Ajax passes a null target. The visibility changes above
        // then take effect on the next full render.
        if (target != null) {
            target.addComponent(requestFieldsPanel);
            target.addComponent(requestTablePanel);
            target.addComponent(numberOfSelectedItemsInfoMessage);
            target.addComponent(existentLinkMessageContainer);
            target.addComponent(filterFeedbackPanel);
        }

        // The count is taken before the merge below, from the selection ids and the items the
        // request holds at this point.
        refreshNumberOfSelectedItems(target);

        // The merge and the limit check run last because they add the error messages tested next.
        refreshItemsInRequestFieldsPanel();
        checkMaxRequestsForRoleRequestEmisor();

        // When any error was raised, the form parts and the Select button are hidden, leaving the
        // feedback messages visible.
        if (this.hasErrorMessage()) {
            hideModalPanelContents();
            super.hideSelectButton();
        }
    }

    /**
     * Agrega un mensaje de error si se supera el numero maximo de
     * items seleccionados
     * para los usuarios que tienen el rol request_emisor. El nro de item
     * seleccionados por requerimiento no puede ser mayor al numero configurado
     * en el setting REQUEST_MAX_REQUESTS_EMISOR.
     */
    private void checkMaxRequestsForRoleRequestEmisor() {
        // A null setting means no limit, and the limit applies only to request emisor users.
        // Example: with a maximum of 10 and 12 selected items, an error is added and the refresh
        // hides the form.
        Integer maxRequests = nubaSetting
                .getValueAsInteger(RequestSettingProperty.REQUEST_MAX_REQUESTS_EMISOR);
        if (requestUserUtils.userIsRequestEmisor()) {
            if (maxRequests != null && getSelectedItemsSize() > maxRequests) {
                StringResourceModel modelMsg = new StringResourceModel(
                        "request.modal.window.info.maxrequestsforemisor", this, Model.of(maxRequests));
                this.error(modelMsg.getObject());
            }
        }
    }

    private void hideModalPanelContents() {
        numberOfSelectedItemsInfoMessage.setVisible(false);
        existentLinkMessageContainer.setVisible(false);
        requestFieldsPanel.setVisible(false);
    }

    private String getOperationSaveResultMessage(IEntityDTO savedEntity) {
        final String resultMessage;
        // A null result from saveEntity yields the negative message. Otherwise, the message says
        // "created" or "updated" depending on whether the panel's model object still has no id.
        if (savedEntity != null) {
            ItemsRequestDTO modelObject = (ItemsRequestDTO) getDefaultModelObject();
            boolean isNewItemRequest = isANewEntityInModelObject(modelObject);

            if (isNewItemRequest) {
                resultMessage = new StringResourceModel(
                        "request.modal.window.confirmation.positive", getSelectPanelContainer(), null)
                        .getObject();
            } else {
                resultMessage = new StringResourceModel(
                        "request.modal.window.confirmation.updated", getSelectPanelContainer(), null)
                        .getObject();
            }

        } else {
            resultMessage = new StringResourceModel("request.modal.window.confirmation.negative",
                    getSelectPanelContainer(), null).getObject();
        }
        return resultMessage;
    }

    private boolean isANewEntityInModelObject(ItemsRequestDTO modelObject) {
        return modelObject.getIdEntity() == null;
    }

    public void refreshNumberOfSelectedItems(AjaxRequestTarget target) {
        // The label's object is replaced with freshly built text, so it follows changes to the
        // selection and to the loaded request.
        numberOfSelectedItemsInfoMessage.setDefaultModelObject(getSelectedItemsLabelModel());
        if (target != null) {
            target.addComponent(numberOfSelectedItemsInfoMessage);
        }

    }

    private String getSelectedItemsLabelModel() {
        ItemsRequestDTO modelObject = (ItemsRequestDTO) getDefaultModelObject();
        boolean isNewItemRequest = isANewEntityInModelObject(modelObject);
        // Existing items are counted only for a saved request (one with an id); a new request
        // always reports 0. Example: a saved request with 2 items and 3 selected ids gives the
        // model (3, 2).
        int numberOfExistentItems = 0;
        if (!isNewItemRequest) {
            numberOfExistentItems = modelObject.getItems().size();
        }
        return new NumberOfSelectedItemsModel(getSelectedItemsSize(), numberOfExistentItems).getObject();
    }

    private int getSelectedItemsSize() {
        List<Integer> selectedIds = extractSelectedItemIdsFromSession();
        return selectedIds.size();
    }

    private void refreshItemsInRequestFieldsPanel() {
        ItemsRequestDTO defaultModelObject = (ItemsRequestDTO) requestFieldsPanel.getDefaultModelObject();
        mergeSelectedItemsWithModelObject(defaultModelObject);
    }

    private List<Integer> extractSelectedItemIdsFromSession() {
        // The selection arrives as comma-separated ids. Empty pieces are skipped, so "12,,34"
        // yields [12, 34].
        String values = searchHistory.selectedItemsAsString(getSearchTerms());
        String[] valuesArray = Strings.split(values, ',');
        List<Integer> valuesList = new ArrayList<Integer>();
        for (String s : valuesArray) {
            if (!Strings.isEmpty(s)) {
                // A piece that is not a number makes Integer.parseInt throw NumberFormatException.
                valuesList.add(Integer.parseInt(s));
            }
        }

        return valuesList;
    }

    /**
     * @return los terminos de busqueda seleccionados.
     */
    public abstract QueryDef getSearchTerms();

    /**
     * Configuraciones del modal panel
     */
    final public static class NewRequestModalPanelSettings implements Serializable {

        private boolean isRequestPreselected = false;
        
        public boolean isRequestPreselected() {
            return isRequestPreselected;
        }
        
        public void setRequestPreselected(boolean isRequestPreselected) {
            this.isRequestPreselected = isRequestPreselected;
        }
        
        @Override
        public String toString() {
            return "NewRequestModalPanelSettings ["
            + "useAjaxWhenPossible=" + USE_AJAX_WHEN_POSSIBLE
            + ", isRequestPreselected=" + isRequestPreselected + "]";
        }

    }
}
