// Stand-in for the host catalogue's query builder.
package es.aragon.dgpc.opac.web.query;

import es.aragon.dgpc.opac.web.action.request.QueryDef;

public final class QueryBuilder {

    private QueryBuilder() {
    }

    /** An empty query, to which terms are added. */
    public static QueryDef build() {
        return new QueryDef();
    }
}
