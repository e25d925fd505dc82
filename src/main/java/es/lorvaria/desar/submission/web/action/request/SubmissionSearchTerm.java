/*
 * Pairs a SubmissionSearchTermType key with its text value, both handed unchanged to the generic
 * SearchTerm constructor.
 */
package es.lorvaria.desar.submission.web.action.request;

import es.lorvaria.desar.request.web.action.SearchTerm;

/**
 * One search term of a {@link SubmissionQueryDef}.
 */
public class SubmissionSearchTerm extends SearchTerm<SubmissionSearchTermType> {

	private static final long serialVersionUID = 1L;

	public SubmissionSearchTerm(SubmissionSearchTermType key, String value) {
		super(key, value);
	}
}
