// Stand-in for the host catalogue's query of the search history: the query and the items selected in its results.
package es.aragon.dgpc.opac.web.query;

import es.aragon.dgpc.opac.web.action.request.QueryDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Query implements Serializable {

    private static final long serialVersionUID = 1L;

    private final QueryDef queryDef;

    private final Set<Integer> selectedItems = new LinkedHashSet<>();

    public Query(QueryDef queryDef) {
        this.queryDef = queryDef;
    }

    public QueryDef getQueryDef() {
        return queryDef;
    }

    public void select(Integer idItem) {
        selectedItems.add(idItem);
    }

    public void unSelect(Integer idItem) {
        selectedItems.remove(idItem);
    }

    public boolean isSelected(Integer idItem) {
        return selectedItems.contains(idItem);
    }

    public void unSelectAll() {
        selectedItems.clear();
    }

    /** The selected items, in the order they were selected. */
    public List<Integer> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }
}
