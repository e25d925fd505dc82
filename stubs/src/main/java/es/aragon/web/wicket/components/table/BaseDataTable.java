// Stand-in for the host framework's data table: sortable headers, page navigation and a "no records" row.
package es.aragon.web.wicket.components.table;

import java.io.Serializable;

import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.extensions.markup.html.repeater.data.table.HeadersToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.NavigationToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.table.NoRecordsToolbar;
import org.apache.wicket.extensions.markup.html.repeater.data.sort.ISortStateLocator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;

public class BaseDataTable<T> extends DataTable<T> {

    private static final long serialVersionUID = 1L;

    public BaseDataTable(String id, IColumn<T>[] columns, ISortableDataProvider<T> dataProvider, int rowsPerPage) {
        this(id, columns, dataProvider, rowsPerPage, new Settings<T>());
    }

    public BaseDataTable(String id, IColumn<T>[] columns, ISortableDataProvider<T> dataProvider, int rowsPerPage,
            Settings<T> settings) {
        super(id, columns, dataProvider, rowsPerPage);
        setOutputMarkupId(true);
        Settings.ToolbarPosition navigation = settings.getNavigationToolbar();
        if (navigation == Settings.ToolbarPosition.TOP || navigation == Settings.ToolbarPosition.BOTH) {
            addTopToolbar(new NavigationToolbar(this));
        }
        addTopToolbar(new HeadersToolbar(this, (ISortStateLocator) dataProvider));
        addBottomToolbar(new NoRecordsToolbar(this));
        if (navigation == Settings.ToolbarPosition.BOTTOM || navigation == Settings.ToolbarPosition.BOTH) {
            addBottomToolbar(new NavigationToolbar(this));
        }
    }

    /** Where the page navigation goes (at the bottom unless told otherwise). */
    public static class Settings<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        public enum ToolbarPosition { TOP, BOTTOM, BOTH, NONE }

        private ToolbarPosition navigationToolbar = ToolbarPosition.BOTTOM;

        public Settings<T> setNavigationToolbar(ToolbarPosition navigationToolbar) {
            this.navigationToolbar = navigationToolbar;
            return this;
        }

        public ToolbarPosition getNavigationToolbar() {
            return navigationToolbar;
        }
    }
}
