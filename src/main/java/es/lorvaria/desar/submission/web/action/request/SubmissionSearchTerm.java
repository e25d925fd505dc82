package es.lorvaria.desar.submission.web.action.request;

import java.io.Serializable;
import java.util.Objects;

/**
 * One search term of a {@link SubmissionQueryDef}: a key and its value as a string. Two terms with
 * the same key and value are equal.
 */
public class SubmissionSearchTerm implements Serializable {

	private static final long serialVersionUID = 1L;

	private final SubmissionSearchTermType key;

	private final String value;

	public SubmissionSearchTerm(SubmissionSearchTermType key, String value) {
		this.key = key;
		this.value = value;
	}

	public SubmissionSearchTermType getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		SubmissionSearchTerm that = (SubmissionSearchTerm) o;
		return key == that.key && Objects.equals(value, that.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(key, value);
	}

	@Override
	public String toString() {
		return "SubmissionSearchTerm [key=" + key + ", value=" + value + "]";
	}
}
