/*
 * Wraps a single RequestQueryDef as a serializable action request; the terms stay null until
 * setTerms is called.
 */
package es.lorvaria.desar.request.web.action.request;

import java.io.Serializable;

import org.nubarchiva.commons.web.wicket.director.IActionRequest;

/**
 * Represents a search request.
 * @see IActionRequest
 */
public class ItemsRequestsSearchPageRequest implements IActionRequest, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The terms to search.
	 */
	private RequestQueryDef terms;

	public RequestQueryDef getTerms() {
		return terms;
	}

	public void setTerms(RequestQueryDef terms) {
		this.terms = terms;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SearchPageRequest [");
		// Relies on the query's own toString, and prints "terms=null" while no query has been set.
		sb.append("terms=").append(terms);sb.append("]");
		return sb.toString();
	}

	
}
