// Stand-in for the host catalogue's Director request for a query's results or one of its items.
package es.aragon.dgpc.opac.web.action.request;

import org.nubarchiva.commons.web.wicket.director.impl.BackTo;

public class ResultsActionRequest extends QueryDefActionRequest {

    private static final long serialVersionUID = 1L;

    private int page;

    private String viewMode;

    private Integer idItem;

    private BackTo backTo;

    private ResultsActionRequest(QueryDef queryDef) {
        super(queryDef);
    }

    /** A null query stands for the empty query. */
    public static Builder builder(QueryDef queryDef) {
        return new Builder(queryDef == null ? new QueryDef() : queryDef);
    }

    public int getPage() {
        return page;
    }

    public String getViewMode() {
        return viewMode;
    }

    public Integer getIdItem() {
        return idItem;
    }

    /** The page to go back to from the results; null when none. */
    public BackTo getBackTo() {
        return backTo;
    }

    public static final class Builder {

        private final ResultsActionRequest request;

        private Builder(QueryDef queryDef) {
            request = new ResultsActionRequest(queryDef);
        }

        public Builder page(int page) {
            request.page = page;
            return this;
        }

        public Builder viewMode(String viewMode) {
            request.viewMode = viewMode;
            return this;
        }

        public Builder idItem(Integer idItem) {
            request.idItem = idItem;
            return this;
        }

        public Builder backTo(BackTo backTo) {
            request.backTo = backTo;
            return this;
        }

        public ResultsActionRequest build() {
            return request;
        }
    }
}
