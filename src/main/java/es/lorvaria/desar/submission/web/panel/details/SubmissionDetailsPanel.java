/*
 * Lets users list, add, edit, view and delete the detail rows of a submission held in the panel's
 * model, through a table and an embedded fields form. One shared detail model connects the "new"
 * link, the fields panel and the table callbacks: each of them either loads a detail into that
 * model or replaces it with a fresh one, then switches the form's mode. New rows get negative
 * temporary ids from a per-panel registry so the table can address them before they are stored.
 * The whole panel hides when settings disable the table, or when the submission has an attachment
 * source or a pending upload signalled by resource-store events.
 */
package es.lorvaria.desar.submission.web.panel.details;

import es.aragon.auth.utils.CRUDRoles;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.table.util.AbstractEntitiesProvider;
import es.aragon.web.wicket.entity.components.BaseEntityTableEditLinkPermissions;
import es.aragon.web.wicket.entity.components.table.EntityTablePanel;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionDetailDTO;
import es.lorvaria.desar.submission.service.settings.SubmissionsSettingProperty;
import es.lorvaria.desar.submission.web.panel.SubmissionUIService;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.apache.wicket.Page;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.event.IEventSink;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.web.event.AjaxUIEvent;
import org.nubarchiva.core.resources.store.web.ResourceStoreItemField;
import org.nubarchiva.core.settings.NubaSetting;

/**
 * This panel allows to manage the list of {@link SubmissionDetailDTO} in order
 * to write into a table and a form.
 * 
 */
public class SubmissionDetailsPanel extends Panel implements IEventSink {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a field so the form callbacks and the table callbacks can toggle its visibility
     * after construction.
     */
    private final Link<SubmissionDTO> newDetailLink;
    /**
     * Assigned after the link is built, yet the link's onClick uses it; this works only because
     * clicks happen after the constructor has finished.
     */
    private final SubmissionDetailFieldsPanel detailValuesPanel;

    @SpringBean
    private SubmissionPropertyFileSettings submissionSettings;

    @SpringBean
    private SubmissionAuthorizations submissionAuthorizations;

    @SpringBean
    private NubaSetting nubaSetting;

    /**
     * Every temporary id handed out by generateUniqueId, so ids stay unique only within this panel
     * instance, and the list grows with each new row.
     */
    private final List<Integer> usedIdentifiers = new ArrayList<Integer>();

    @SpringBean
    private SubmissionUIService submissionUIService;

    // true while an added resource store upload is pending; it counts as an
    // attachment source and hides the panel
    private final IModel<Boolean> hasPendingUpload = Model.of(false);

    @Override
    protected void onConfigure() {
        // The setting is read again at each configure, so changing it takes effect on the next
        // render without rebuilding the panel.
        final boolean showTable = !nubaSetting.getValueAsBoolean(SubmissionsSettingProperty.DESAR_SUBMISSION_TABLEDETAILS_DISABLED);
        setVisible(showTable && !hasAttachmentSource());
        super.onConfigure();
    }

    @Override
    protected void onBeforeRender() {
        super.onBeforeRender();
        // Clears the pending-upload flag once rendering starts, after super, so the flag set by an
        // add event feeds the visibility check for that request only.
        hasPendingUpload.setObject(Boolean.FALSE);
    }

    public SubmissionDetailsPanel(final String id,
            final IModel<SubmissionDTO> model,
            final SubmissionDetailsPanelSettings settings) {
        super(id, model);

        // Markup id plus placeholder tag let an AJAX update hide the panel and later show it again
        // in place.
        setOutputMarkupId(true);
        setOutputMarkupPlaceholderTag(true);

        // Initial detail bound to the form before any click, with its own temporary id so it can
        // already be told apart from stored rows.
        final SubmissionDetailDTO dto = new SubmissionDetailDTO();
        dto.setIdEntity(generateUniqueId());

        final IModel<SubmissionDetailDTO> detailModel = new Model<SubmissionDetailDTO>(dto);

        newDetailLink = new Link<SubmissionDTO>("newValue") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {

                final SubmissionDetailDTO dto = new SubmissionDetailDTO();

                // The details list is the submission's own list, so additions and removals below
                // change the submission directly.
                final List<SubmissionDetailDTO> details = model.getObject().getDetails();
                // The order number is suggested only in editable mode and only while the new DTO
                // still has a null id.
                if (settings.getSubmissionFormMode().isEditable()
                        && isNew(dto)) {

                    // With existing rows, the last row's order is incremented, and only when it is
                    // numeric; an empty list gives an empty order, and a non-numeric last order
                    // leaves it unset.
                    if (!details.isEmpty()) {
                        final SubmissionDetailDTO last = getLast(details);

                        if (StringUtils.isNumeric(last.getIdOrder())) {
                            dto.setIdOrder(increase(last.getIdOrder()));
                        }
                    } else {
                        dto.setIdOrder("");
                    }

                }

                // The id is set after the isNew check, because that check relies on the id still
                // being null.
                dto.setIdEntity(generateUniqueId());
                detailModel.setObject(dto);
                detailValuesPanel.changeToAddMode();

                // Hidden while the add form is open; the fields panel callbacks bring it back when
                // the form is saved, deleted or closed.
                setNewSubmissionDetailLinkAsNotVisible();
            }

            private boolean isNew(
                    final SubmissionDetailDTO dto) {
                return null == dto.getIdEntity();
            }

            private SubmissionDetailDTO getLast(
                    final List<SubmissionDetailDTO> details) {
                return details.get(details.size() - 1);
            }

            // Keeps the previous width with leading zeros, for example "007" becomes "008" and
            // "099" becomes "100"; "999" becomes "1000" because leftPad never truncates.
            private String increase(
                    final String idOrderPrev) {
                return StringUtils.leftPad(
                        String.valueOf(Integer.parseInt(idOrderPrev) + 1),
                        idOrderPrev.length(),
                        '0');
            }
        };

        setNewSubmissionDetailLinkAsVisible(settings.getSubmissionFormMode());

        detailValuesPanel = new SubmissionDetailFieldsPanel("detailFieldsPanel",
                detailModel) {

            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmissionDetailEdit() {
            }

            @Override
            public void onSubmissionDetailDelete() {

                final SubmissionDTO submission = model.getObject();
                // Removes the detail currently bound to the form, which onDeleteEntity loaded from
                // the table beforehand.
                submission.getDetails().remove(detailModel.getObject());
                setNewSubmissionDetailLinkAsVisible(settings.getSubmissionFormMode());
            }

            @Override
            public void onSubmissionDetailNew() {

                final SubmissionDTO submission = model.getObject();

                final SubmissionDetailDTO currentDetail = detailModel.getObject();
                // Stores the edited detail in the submission, then binds a copy so the next entry
                // starts from the same values.
                submission.getDetails().add(currentDetail);

                // The copy gets a new temporary id so it is a distinct row; only the listed fields
                // are carried over.
                final SubmissionDetailDTO newDetailObject = new SubmissionDetailDTO();
                newDetailObject.setIdEntity(generateUniqueId());

                newDetailObject.setDescription(currentDetail.getDescription());
                newDetailObject.setExpurgation(currentDetail.getExpurgation());
                newDetailObject.setIdExpedient(currentDetail.getIdExpedient());
                newDetailObject.setIdOrder(currentDetail.getIdOrder());
                newDetailObject.setSourceCallNumber(currentDetail.getSourceCallNumber());
                newDetailObject.setYears(currentDetail.getYears());

                detailModel.setObject(newDetailObject);
                setNewSubmissionDetailLinkAsVisible(settings.getSubmissionFormMode());

            }

            @Override
            public void onSubmissionClosePanel() {
                setNewSubmissionDetailLinkAsVisible(settings.getSubmissionFormMode());
            }

        };

        add(detailValuesPanel);

        // The cast requires the application's session to be a SessionModel; the table settings are
        // built for its user.
        final SessionModel baseSession = (SessionModel) getSession();

        final EntityTablePanel.EntityTablePanelSettings tableSettings = new EntityTablePanel.EntityTablePanelSettings(baseSession.getUser());
        tableSettings.setTableTitleHeaderVisible(false);

        final EntityTablePanel<SubmissionDetailDTO> table = new EntityTablePanel<SubmissionDetailDTO>("detailsTable",
                tableSettings) {

            private static final long serialVersionUID = 1L;

            @Override
            public IColumn<SubmissionDetailDTO>[] getColumns() {
                // Column order here fixes the table layout; serie, expurgation and source call
                // number appear only when the submission settings enable them.
                final List<IColumn<?>> columns = new ArrayList<IColumn<?>>();

                columns.add(new PropertyColumn<SubmissionDetailDTO>(new ResourceModel(
                        "submissiondetail.idorder.label"), "idOrder"));

                if (submissionSettings.isShowSerieDetail()) {
                    columns.add(new PropertyColumn<SubmissionDetailDTO>(
                            new ResourceModel(
                                    "submissiondetail.serie.label"), "serie"));
                }

                columns.add(new PropertyColumn<SubmissionDetailDTO>(new ResourceModel(
                        "submissiondetail.idexpedient.label"), "idExpedient"));

                columns.add(new PropertyColumn<SubmissionDetailDTO>(new ResourceModel(
                        "submissiondetail.description.label"), "description"));

                columns.add(new PropertyColumn<SubmissionDetailDTO>(new ResourceModel(
                        "submissiondetail.years.label"), "years"));

                if (submissionSettings.isShowExpurgation()) {

                    columns.add(new PropertyColumn<SubmissionDetailDTO>(
                            new ResourceModel(
                                    "submissiondetail.expurgation.label"), "expurgation"));
                }

                if (submissionSettings.isShowSignature()) {

                    columns.add(new PropertyColumn<SubmissionDetailDTO>(
                            new ResourceModel(
                                    "submissiondetail.sourcecallnumber.label"), "sourceCallNumber"));
                }

                // The array is created untyped, since a generic IColumn array cannot be
                // instantiated directly.
                return columns.toArray(new IColumn[0]);
            }

            @Override
            public int getCRUDFunctionsImplemented() {

                // In editable mode 3840 is returned, otherwise READ.
                if (settings.getSubmissionFormMode().isEditable()) {
                    return 3840;
                }

                // Outside editable mode the table offers reading only, so edit and delete actions
                // are not exposed.
                return BaseEntityTableEditLinkPermissions.READ;
            }

            @Override
            public CRUDRoles getRolesNeededforCRUD() {

                return submissionAuthorizations.getSubmissionCRUD();
            }

            @Override
            public String getPluralHumanEntityName() {
                // The table title set from this value after construction is therefore null as
                // well.
                return null;
            }

            @Override
            public String[] getExportProperties() {

                // Export fields differ from the displayed columns: serie is never exported, and
                // source call number is listed before expurgation.
                final List<String> columns = new ArrayList<String>();

                columns.add("idOrder");
                columns.add("idExpedient");
                columns.add("description");
                columns.add("years");

                if (submissionSettings.isShowSignature()) {
                    columns.add("sourceCallNumber");
                }

                if (submissionSettings.isShowExpurgation()) {
                    columns.add("expurgation");
                }

                return columns.toArray(new String[0]);
            }

            @Override
            public Page newEditPage(
                    final Integer idEntity,
                    final FormMode formMode) {
                // No separate page is returned, because editing goes through onEditEntity and the
                // embedded fields panel.
                return null;
            }

            @Override
            public ISortableDataProvider<SubmissionDetailDTO> getDataProvider() {

                return new AbstractEntitiesProvider<SubmissionDetailDTO>() {

                    private static final long serialVersionUID = 1L;

                    // Sort arguments are ignored, so rows keep the list's insertion order. The
                    // caller must pass a range within size(), because subList rejects an end past
                    // the list.
                    @Override
                    public Iterator<SubmissionDetailDTO> iterator(
                            final String orderBy,
                            final boolean isAscending,
                            final int first,
                            final int count) {

                        final SubmissionDTO submission = model.getObject();

                        return submission.getDetails().subList(first, first
                                + count).iterator();
                    }

                    @Override
                    public int size() {

                        final SubmissionDTO submission = model.getObject();
                        // Reads the model each time, so rows added or removed through the form
                        // show on the next render.
                        return submission.getDetails().size();
                    }
                };
            }

            @Override
            public void onEditEntity(final Integer idEntity) {

                final SubmissionDTO submission = model.getObject();

                // Linear search by temporary id; each detail must have a non-null id for equals to
                // be called, and if no row matches, the form keeps its previous detail.
                final List<SubmissionDetailDTO> details = submission.getDetails();
                for (final SubmissionDetailDTO submissionDetail : details) {

                    if (submissionDetail.getIdEntity().equals(idEntity)) {
                        detailModel.setObject(submissionDetail);
                        break;
                    }
                }

                // Edit mode shows the new link again if the form mode is editable, even while a
                // row is being edited.
                detailValuesPanel.changeToEditMode();
                setNewSubmissionDetailLinkAsVisible(settings.getSubmissionFormMode());
            }

            @Override
            public void onViewEntity(final Integer idEntity) {

                // Reuses the lookup to bind the row, then overrides the edit mode and the link
                // visibility that it set.
                onEditEntity(idEntity);

                detailValuesPanel.changeToViewMode();
                setNewSubmissionDetailLinkAsNotVisible();
            }

            @Override
            public void onDeleteEntity(final Integer idEntity) {

                // Binds the row so that onSubmissionDetailDelete later removes exactly this
                // detail.
                onEditEntity(idEntity);

                detailValuesPanel.changeToDeleteMode();
                setNewSubmissionDetailLinkAsVisible(settings.getSubmissionFormMode());
            }

            @Override
            public void onNewEntity() {
                setNewSubmissionDetailLinkAsNotVisible();
            }
        };

        // The link is placed inside the table, so its markup belongs to the table's template
        // rather than to this panel's.
        table.addOrReplace(newDetailLink);
        table.setTableTitle(table.getPluralHumanEntityName());
        add(table);
    }

    /**
     * Sets the add new label link visible or not depending on the form mode
     * 
     */
    private void setNewSubmissionDetailLinkAsVisible(
            final FormMode mode) {

        // A mode that is neither editable nor read-only leaves the link's current visibility
        // unchanged.
        if (mode.isEditable()) {
            newDetailLink.setVisible(true);
        } else if (mode.isReadOnly()) {
            newDetailLink.setVisible(false);
        }
    }

    private void setNewSubmissionDetailLinkAsNotVisible() {
        newDetailLink.setVisible(false);
    }

    /**
     * Detail Entity need a unique id as model to push data into the Admin UI
     * (widgets, ...). As we will record this entities we will not have a really
     * Id. So we will generate a random Id for being used during the UI tasks.
     */
    private Integer generateUniqueId() {

        int randomInt;
        Integer newUniqueId;

        // A new generator on each call; uniqueness comes from the registry check, not from the
        // generator.
        final Random randomGenerator = new Random();

        do {

            // nextInt gives 0 to Integer.MAX_VALUE - 1, so after negation ids fall between
            // -(Integer.MAX_VALUE - 1) and 0.
            randomInt = randomGenerator.nextInt(Integer.MAX_VALUE);
            randomInt *= -1;

            newUniqueId = Integer.valueOf(randomInt);

        } while (this.usedIdentifiers.contains(newUniqueId));

        // Recorded so that later calls on this panel skip the id; retries happen only on a
        // collision with an earlier id.
        this.usedIdentifiers.add(newUniqueId);

        return newUniqueId;
    }

    /**
     * Whether the submission model has an attachmentSource
     */
    private boolean hasAttachmentSource() {
        // A pending upload counts even while the submission's attachment source is still null, so
        // the panel hides as soon as a file is added.
        return (!(null == getModel().getObject().getAttachmentSource())) || hasPendingUpload.getObject();
    }

    /**
     * Default model's getter
     */
    @SuppressWarnings("unchecked")
    private IModel<SubmissionDTO> getModel() {
        return (IModel<SubmissionDTO>) getDefaultModel();
    }

    @Override
    public void onEvent(final IEvent<?> event) {
        // Both resource-store events are cast to AjaxUIEvent, so their payloads must be of that
        // type; adding this panel to the event queues it for re-render, and onConfigure then
        // recomputes its visibility.
        if (event.getPayload() instanceof ResourceStoreItemField.ResourceStoreItemFieldAddEvent) {
            hasPendingUpload.setObject(Boolean.TRUE);
            ((AjaxUIEvent) event.getPayload()).addComponent(this);
        } else if (event.getPayload() instanceof ResourceStoreItemField.ResourceStoreItemFieldRemoveEvent) {
            // Removing the upload clears the flag, so the panel shows again unless an attachment
            // source is already set.
            hasPendingUpload.setObject(Boolean.FALSE);
            ((AjaxUIEvent) event.getPayload()).addComponent(this);
        }
    }

    /**
     * Carries the submission form mode, which decides the link visibility, the order suggestion
     * and the table's CRUD functions.
     */
    public static final class SubmissionDetailsPanelSettings implements Serializable {

        private static final long serialVersionUID = 1L;

        private FormMode submissionFormMode;

        public SubmissionDetailsPanelSettings() {
            // The no-argument form defaults to edit mode.
            this(FormMode.EDIT);
        }

        public SubmissionDetailsPanelSettings(
                final FormMode submissionFormMode) {
            super();
            this.submissionFormMode = submissionFormMode;
        }

        public FormMode getSubmissionFormMode() {
            return submissionFormMode;
        }

        public void setSubmissionFormMode(
                final FormMode formMode) {
            this.submissionFormMode = formMode;
        }

        @Override
        public String toString() {
            return "SubmissionDetailFieldsPanelSettings [formMode="
                    + submissionFormMode + "]";
        }

    }
}
