/*
 * Fixes SearchTerm's key type to RequestSearchTermType; equality, hashing and the
 * "RequestSearchTerm [key=…, value=…]" text come from SearchTerm.
 */
package es.lorvaria.desar.request.web.action.request;

import es.lorvaria.desar.request.web.action.SearchTerm;

/**
 * One search term of a {@link RequestQueryDef}.
 */
public class RequestSearchTerm extends SearchTerm<RequestSearchTermType> {

	private static final long serialVersionUID = 1L;

	public RequestSearchTerm(RequestSearchTermType key, String value) {
		super(key, value);
	}
}
