// Stand-in for the host framework's entity table: a sortable, paged table of the data provider's rows with
// view, edit and delete links per row and a "new" link, as far as the implemented operations and the user's
// roles allow, and a CSV export of the export properties a table names.
package es.aragon.web.wicket.entity.components.table;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.Page;
import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.feedback.ContainerFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.IDataProvider;
import org.apache.wicket.protocol.http.WebApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.core.ResolvableType;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.target.resource.ResourceStreamRequestTarget;
import org.apache.wicket.util.lang.PropertyResolver;
import org.apache.wicket.util.resource.StringResourceStream;

import es.aragon.auth.Role;
import es.aragon.auth.User;
import es.aragon.auth.utils.CRUDRoles;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.service.IEntityService;
import es.aragon.service.ServiceException;
import es.aragon.web.wicket.Messages;
import es.aragon.service.dto.IEntityDTO;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.aragon.web.wicket.components.table.BaseDataTable;
import es.aragon.web.wicket.components.table.util.DefaultEntitiesProvider;
import es.aragon.web.wicket.entity.components.BaseEntityTableEditLinkPermissions;
import es.aragon.web.wicket.entity.components.EntityTableEditLink;
import es.aragon.web.wicket.template.FormMode;

public abstract class EntityTablePanel<D> extends Panel {

    private static final long serialVersionUID = 1L;

    private final EntityTablePanelSettings settings;

    /** Implemented operations the user's roles allow: a mask of BaseEntityTableEditLinkPermissions bits. */
    private final int crudAllowed;

    private final BaseDataTable<D> table;

    private String tableTitle;

    /** The class of the rows shown, to find their service. */
    private Class<?> rowClass;

    @SuppressWarnings("unchecked")
    public EntityTablePanel(String id, EntityTablePanelSettings settings) {
        super(id);
        this.settings = settings;
        setOutputMarkupId(true);
        crudAllowed = getCRUDFunctionsImplemented() & allowedByRoles(getRolesNeededforCRUD(), settings.getUser());

        WebMarkupContainer titleHeader = new WebMarkupContainer("titleHeader");
        titleHeader.add(new Label("tableTitle", new PropertyModel<String>(this, "tableTitle")));
        titleHeader.setVisible(settings.isTableTitleHeaderVisible());
        add(titleHeader);
        add(new MessageLevelFeedbackPanels("feedback", new ContainerFeedbackMessageFilter(this)));
        add(new Link<Void>("newValue") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                onNewEntity();
            }
        }.setVisible(allows(BaseEntityTableEditLinkPermissions.CREATE)));
        String[] exportProperties = getExportProperties();
        add(new Link<Void>("export") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                export();
            }
        }.setVisible(allows(BaseEntityTableEditLinkPermissions.READ) && exportProperties != null
                && exportProperties.length > 0));

        List<IColumn<D>> columns = new ArrayList<IColumn<D>>();
        for (IColumn<?> column : getColumns()) {
            columns.add((IColumn<D>) column);
        }
        if (allows(BaseEntityTableEditLinkPermissions.READ | BaseEntityTableEditLinkPermissions.UPDATE
                | BaseEntityTableEditLinkPermissions.DELETE)) {
            columns.add(new ActionsColumn());
        }
        table = new BaseDataTable<D>("table", columns.toArray(new IColumn[columns.size()]), getDataProvider(),
                settings.getRowsPerPage());
        add(table);
    }

    private static int allowedByRoles(CRUDRoles roles, User user) {
        if (roles == null) {
            return ~0;
        }
        int allowed = 0;
        allowed |= holds(user, roles.getNeededForCreate()) ? BaseEntityTableEditLinkPermissions.CREATE : 0;
        allowed |= holds(user, roles.getNeededForRead()) ? BaseEntityTableEditLinkPermissions.READ : 0;
        allowed |= holds(user, roles.getNeededForUpdate()) ? BaseEntityTableEditLinkPermissions.UPDATE : 0;
        allowed |= holds(user, roles.getNeededForDelete()) ? BaseEntityTableEditLinkPermissions.DELETE : 0;
        return allowed;
    }

    /** No roles needed: allowed; otherwise the user must hold one of them. */
    private static boolean holds(User user, Role[] needed) {
        return needed == null || needed.length == 0 || RoleUtils.hasAuthorization(user, needed, true);
    }

    private boolean allows(int operations) {
        return (crudAllowed & operations) != 0;
    }

    public abstract IColumn<D>[] getColumns();

    public abstract int getCRUDFunctionsImplemented();

    public abstract CRUDRoles getRolesNeededforCRUD();

    public abstract String[] getExportProperties();

    public abstract ISortableDataProvider<D> getDataProvider();

    public abstract String getPluralHumanEntityName();

    /** The page that shows or edits the entity (null id: a new one); null stays on this page. */
    public Page newEditPage(Integer idEntity, FormMode formMode) {
        return null;
    }

    public void onNewEntity() {
        goTo(newEditPage(null, FormMode.NEW));
    }

    public void onEditEntity(Integer idEntity) {
        goTo(newEditPage(idEntity, FormMode.EDIT));
    }

    public void onViewEntity(Integer idEntity) {
        goTo(newEditPage(idEntity, FormMode.VIEW));
    }

    /** Deletes the row's entity through the rows' service; a refusal shows the service's message. */
    public void onDeleteEntity(Integer idEntity) {
        IEntityService<D> service = getEntityService();
        try {
            service.deleteEntity(service.getEntity(idEntity));
            info("Registro borrado.");
        } catch (ServiceException e) {
            error(Messages.format(this, e.getResourceKey(), e.getParams()));
        }
    }

    /**
     * The service of the rows: the data provider's when it has one, else the only Spring service bean
     * for the class of the rows shown.
     */
    @SuppressWarnings("unchecked")
    protected IEntityService<D> getEntityService() {
        if (table.getDataProvider() instanceof DefaultEntitiesProvider) {
            return ((DefaultEntitiesProvider<D>) table.getDataProvider()).getEntityService();
        }
        ApplicationContext context = WebApplicationContextUtils
                .getRequiredWebApplicationContext(WebApplication.get().getServletContext());
        String[] names = context.getBeanNamesForType(ResolvableType.forClassWithGenerics(IEntityService.class, rowClass));
        if (names.length != 1) {
            throw new IllegalStateException("No hay un servicio único para " + rowClass.getName());
        }
        return (IEntityService<D>) context.getBean(names[0]);
    }

    private void goTo(Page page) {
        if (page != null) {
            setResponsePage(page);
        }
    }

    /** Sends the rows (in the table's order) as a CSV file of the export properties. */
    private void export() {
        String[] properties = getExportProperties();
        StringBuilder csv = new StringBuilder(String.join(";", properties)).append("\r\n");
        IDataProvider<D> provider = table.getDataProvider();
        for (Iterator<? extends D> rows = provider.iterator(0, provider.size()); rows.hasNext();) {
            D row = rows.next();
            List<String> cells = new ArrayList<String>();
            for (String property : properties) {
                cells.add(csvCell(PropertyResolver.getValue(property, row)));
            }
            csv.append(String.join(";", cells)).append("\r\n");
        }
        String name = getPluralHumanEntityName() != null ? getPluralHumanEntityName() : "exportacion";
        getRequestCycle().setRequestTarget(new ResourceStreamRequestTarget(
                new StringResourceStream(csv, "text/csv; charset=UTF-8")).setFileName(name + ".csv"));
    }

    private static String csvCell(Object value) {
        String text = value == null ? "" : value instanceof Date ? new SimpleDateFormat("dd/MM/yyyy").format(value)
                : value.toString();
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }

    public int getCurrentPage() {
        return table.getCurrentPage();
    }

    /** Goes to the given page, kept within the pages there are. */
    public void setCurrentPage(int page) {
        table.setCurrentPage(Math.max(0, Math.min(page, table.getPageCount() - 1)));
    }

    public String getTableTitle() {
        return tableTitle;
    }

    public void setTableTitle(String tableTitle) {
        this.tableTitle = tableTitle;
    }

    public EntityTablePanelSettings getSettings() {
        return settings;
    }

    /** The view, edit and delete links of a row, as the permissions allow them for that row. */
    private class ActionsColumn extends AbstractColumn<D> {

        private static final long serialVersionUID = 1L;

        ActionsColumn() {
            super(new Model<String>("Acciones"));
        }

        public void populateItem(Item<ICellPopulator<D>> cellItem, String componentId, IModel<D> rowModel) {
            IEntityDTO entity = (IEntityDTO) rowModel.getObject();
            rowClass = entity.getClass();
            final Integer idEntity = entity.getIdEntity();
            BaseEntityTableEditLinkPermissions permissions = settings.getPermissions();
            java.util.Set<Role> roles = settings.getUser() != null ? settings.getUser().getRoles()
                    : java.util.Collections.<Role>emptySet();
            int rowAllowed = 0;
            rowAllowed |= permissions.canBeViewed(crudAllowed, roles, entity) ? BaseEntityTableEditLinkPermissions.READ : 0;
            rowAllowed |= permissions.canBeEdited(crudAllowed, roles, entity) ? BaseEntityTableEditLinkPermissions.UPDATE : 0;
            rowAllowed |= permissions.canBeDeleted(crudAllowed, roles, entity) ? BaseEntityTableEditLinkPermissions.DELETE : 0;
            EntityTableEditLink.EntityTableEditLinkSettings linkSettings = new EntityTableEditLink.EntityTableEditLinkSettings();
            linkSettings.setCrudAllowedOperationsFromRole(rowAllowed);
            cellItem.add(new EntityTableEditLink(componentId, rowModel, linkSettings) {

                private static final long serialVersionUID = 1L;

                @Override
                public void onViewClick() {
                    onViewEntity(idEntity);
                }

                @Override
                public void onEditClick() {
                    onEditEntity(idEntity);
                }

                @Override
                public void onDeleteClick() {
                    onDeleteEntity(idEntity);
                }
            });
        }
    }

    /** The row permissions, the signed-in user, whether the title shows and the rows per page. */
    public static class EntityTablePanelSettings implements Serializable {

        private static final long serialVersionUID = 1L;

        private final BaseEntityTableEditLinkPermissions permissions;
        private final User user;
        private boolean tableTitleHeaderVisible = true;
        private int rowsPerPage = 10;

        public EntityTablePanelSettings(User user) {
            this(new BaseEntityTableEditLinkPermissions(), user);
        }

        public EntityTablePanelSettings(BaseEntityTableEditLinkPermissions permissions, User user) {
            this.permissions = permissions;
            this.user = user;
        }

        public BaseEntityTableEditLinkPermissions getPermissions() {
            return permissions;
        }

        public User getUser() {
            return user;
        }

        public boolean isTableTitleHeaderVisible() {
            return tableTitleHeaderVisible;
        }

        public void setTableTitleHeaderVisible(boolean tableTitleHeaderVisible) {
            this.tableTitleHeaderVisible = tableTitleHeaderVisible;
        }

        public int getRowsPerPage() {
            return rowsPerPage;
        }
    }
}
