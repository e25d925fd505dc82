package es.lorvaria.desar.request.web.action.borrow;

import java.io.Serializable;
import java.util.Objects;

/**
 * One search term of a {@link BorrowQueryDef}: a key and its value as a string. Two terms with
 * the same key and value are equal.
 */
public class BorrowSearchTerm implements Serializable {

    private static final long serialVersionUID = 1L;

    private final BorrowSearchTermType key;

    private final String value;

    public BorrowSearchTerm(BorrowSearchTermType key, String value) {
        this.key = key;
        this.value = value;
    }

    public BorrowSearchTermType getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BorrowSearchTerm that = (BorrowSearchTerm) o;
        return key == that.key && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }

    @Override
    public String toString() {
        return "BorrowSearchTerm [key=" + key + ", value=" + value + "]";
    }
}
