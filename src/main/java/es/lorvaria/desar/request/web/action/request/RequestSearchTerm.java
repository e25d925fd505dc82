package es.lorvaria.desar.request.web.action.request;

import java.io.Serializable;
import java.util.Objects;

/**
 * One search term of a {@link RequestQueryDef}: a key and its value as a string. Two terms with
 * the same key and value are equal.
 */
public class RequestSearchTerm implements Serializable {

	private static final long serialVersionUID = 1L;

	private final RequestSearchTermType key;

	private final String value;

	public RequestSearchTerm(RequestSearchTermType key, String value) {
		this.key = key;
		this.value = value;
	}

	public RequestSearchTermType getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		RequestSearchTerm that = (RequestSearchTerm) o;
		return key == that.key && Objects.equals(value, that.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, value);
	}

	@Override
	public String toString() {
		return "RequestSearchTerm [key=" + key + ", value=" + value + "]";
	}
}
