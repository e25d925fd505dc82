package es.lorvaria.desar.request.web.action;

import java.io.Serializable;
import java.util.Objects;

/**
 * One search term of a query definition: a key and its value as a string. Two terms of the same
 * class with the same key and value are equal.
 */
public abstract class SearchTerm<K extends Enum<K>> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final K key;

    private final String value;

    protected SearchTerm(K key, String value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchTerm<?> that = (SearchTerm<?>) o;
        return key == that.key && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [key=" + key + ", value=" + value + "]";
    }
}
