/*
 * Maps a submission search request to and from page parameters by handing the search terms to the
 * shared query converter, wrapping or unwrapping only those terms and adding no keys of its own.
 */
package es.lorvaria.desar.submission.web.pages;

import es.aragon.web.wicket.pageparameters.IPageParametersConverter;
import es.lorvaria.desar.submission.web.SubmissionQueryPageParameters;
import es.lorvaria.desar.submission.web.action.request.SearchPageRequest;

import org.apache.wicket.PageParameters;
import org.springframework.beans.factory.annotation.Autowired;

public class SubmissionListPageParametersConverter implements
		IPageParametersConverter<SearchPageRequest> {

	@Autowired
	private SubmissionQueryPageParameters submissionQueryPageParameters;

	public PageParameters toPageParameters(SearchPageRequest actionRequest) {
		return this.submissionQueryPageParameters
				.toPageParameters(actionRequest.getTerms());
	}

	public SearchPageRequest fromPageParameters(PageParameters pageParameters) {
		return new SearchPageRequest(this.submissionQueryPageParameters
				.fromPageParameters(pageParameters));
	}
}
