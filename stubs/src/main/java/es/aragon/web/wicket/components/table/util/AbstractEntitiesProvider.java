// Stand-in for the host framework's sortable table provider: passes the table's sort and page window
// to iterator(orderBy, ascending, first, count).
package es.aragon.web.wicket.components.table.util;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.extensions.markup.html.repeater.util.SortableDataProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public abstract class AbstractEntitiesProvider<T> extends SortableDataProvider<T> {

    private static final long serialVersionUID = 1L;

    /** Rows from first on, at most count of them, sorted by orderBy (null: no column sort). */
    public abstract Iterator<T> iterator(String orderBy, boolean isAscending, int first, int count);

    @Override
    public Iterator<? extends T> iterator(int first, int count) {
        SortParam sort = getSort();
        return sort == null ? iterator(null, true, first, count)
                : iterator(sort.getProperty(), sort.isAscending(), first, count);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public IModel<T> model(T object) {
        return new Model((Serializable) object);
    }
}
