// Stand-in for the host catalogue's query: search terms and a payload, kept in page parameters.
package es.aragon.dgpc.opac.web.action.request;

import es.aragon.dgpc.opac.sengine.SearchTerm;
import es.aragon.dgpc.opac.sengine.SearchTermType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.wicket.PageParameters;

public class QueryDef implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String TERM = "q";

    private static final String PAYLOAD = "p.";

    private final List<SearchTerm> searchTerms = new ArrayList<>();

    private Map<QueryPayloadType, String> payload = new HashMap<>();

    public List<SearchTerm> getSearchTerms() {
        return searchTerms;
    }

    public QueryDef add(SearchTerm term) {
        searchTerms.add(term);
        return this;
    }

    public Map<QueryPayloadType, String> getPayload() {
        return payload;
    }

    public void setPayload(Map<QueryPayloadType, String> payload) {
        this.payload = payload;
    }

    /** Writes the terms ("q" = "TYPE:value", repeated) and the payload ("p.NAME") into the parameters. */
    public void toPageParameters(PageParameters parameters) {
        List<String> terms = new ArrayList<>();
        for (SearchTerm term : searchTerms) {
            terms.add(term.getType() + ":" + term.getValue());
        }
        if (!terms.isEmpty()) {
            parameters.put(TERM, terms.toArray(new String[0]));
        }
        for (Map.Entry<QueryPayloadType, String> entry : payload.entrySet()) {
            parameters.put(PAYLOAD + entry.getKey().name(), entry.getValue());
        }
    }

    /** The query written by toPageParameters; parameters of unknown kinds are left out. */
    public static QueryDef fromPageParameters(PageParameters parameters) {
        QueryDef queryDef = new QueryDef();
        String[] terms = parameters.getStringArray(TERM);
        for (String term : terms == null ? new String[0] : terms) {
            int colon = term.indexOf(':');
            for (SearchTermType type : SearchTermType.values()) {
                if (colon > 0 && type.name().equals(term.substring(0, colon))) {
                    queryDef.add(new SearchTerm(type, term.substring(colon + 1)));
                }
            }
        }
        for (QueryPayloadType type : QueryPayloadType.values()) {
            String value = parameters.getString(PAYLOAD + type.name());
            if (value != null) {
                queryDef.getPayload().put(type, value);
            }
        }
        return queryDef;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QueryDef && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "QueryDef[terms=" + searchTerms + ", payload=" + new TreeMap<>(payload) + "]";
    }
}
