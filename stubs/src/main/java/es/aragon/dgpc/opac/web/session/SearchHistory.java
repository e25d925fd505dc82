// Stand-in for the host catalogue's search history: the queries of the user's session and the items selected in each.
package es.aragon.dgpc.opac.web.session;

import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.query.Query;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.wicket.MetaDataKey;
import org.apache.wicket.Session;

/** Spring bean; the history itself lives in the Wicket session. */
public class SearchHistory {

    private static final MetaDataKey<HashMap<QueryDef, Query>> QUERIES = new MetaDataKey<HashMap<QueryDef, Query>>() {

        private static final long serialVersionUID = 1L;
    };

    /** The query of the history equal to the given one; null when it was never searched in this session. */
    public Query searchQuery(QueryDef queryDef) {
        HashMap<QueryDef, Query> queries = Session.get().getMetaData(QUERIES);
        return queries == null || queryDef == null ? null : queries.get(queryDef);
    }

    /** The query of the history equal to the given one, added to the history when new. */
    public Query query(QueryDef queryDef) {
        Session session = Session.get();
        HashMap<QueryDef, Query> queries = session.getMetaData(QUERIES);
        if (queries == null) {
            queries = new HashMap<>();
            session.bind();
            session.setMetaData(QUERIES, queries);
        }
        return queries.computeIfAbsent(queryDef, Query::new);
    }

    public int countSelectedItems(QueryDef queryDef) {
        Query query = searchQuery(queryDef);
        return query == null ? 0 : query.getSelectedItems().size();
    }

    /** The ids of the items selected in the query's results, comma separated; empty when none. */
    public String selectedItemsAsString(QueryDef queryDef) {
        Query query = searchQuery(queryDef);
        List<Integer> selected = query == null ? List.of() : query.getSelectedItems();
        return selected.stream().map(String::valueOf).collect(Collectors.joining(","));
    }
}
