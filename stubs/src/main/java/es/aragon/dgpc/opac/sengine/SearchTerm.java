// Stand-in for the host catalogue search engine's search term: a kind and its value.
package es.aragon.dgpc.opac.sengine;

import java.io.Serializable;
import java.util.Objects;

public class SearchTerm implements Serializable {

    private static final long serialVersionUID = 1L;

    private final SearchTermType type;

    private final String value;

    public SearchTerm(SearchTermType type, String value) {
        this.type = type;
        this.value = value;
    }

    public SearchTermType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchTerm && type == ((SearchTerm) o).type && Objects.equals(value, ((SearchTerm) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, value);
    }

    @Override
    public String toString() {
        return type + "=" + value;
    }
}
