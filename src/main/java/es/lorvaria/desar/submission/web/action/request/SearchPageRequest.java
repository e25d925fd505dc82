/*
 * Carries a SubmissionQueryDef as an action request; the reference is final and set once in the
 * constructor, so the request can only be read afterwards.
 */
package es.lorvaria.desar.submission.web.action.request;

import org.nubarchiva.commons.web.wicket.director.IActionRequest;

/**
 * 
 * Clase request de buscador de solicitudes
 * 
 */
public class SearchPageRequest implements IActionRequest {

	final private SubmissionQueryDef terms;

	public SearchPageRequest(SubmissionQueryDef terms) {
		super();
		this.terms = terms;
	}

	public SubmissionQueryDef getTerms() {
		return terms;
	}

	@Override
	public String toString() {
		return "SearchPageRequest [terms=" + terms + "]";
	}

}
