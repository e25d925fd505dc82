// Stand-in for the host catalogue's Director request that carries a query.
package es.aragon.dgpc.opac.web.action.request;

import org.nubarchiva.commons.web.wicket.director.IActionRequest;

public class QueryDefActionRequest implements IActionRequest {

    private static final long serialVersionUID = 1L;

    private final QueryDef queryDef;

    public QueryDefActionRequest(QueryDef queryDef) {
        this.queryDef = queryDef;
    }

    public QueryDef getQueryDef() {
        return queryDef;
    }
}
