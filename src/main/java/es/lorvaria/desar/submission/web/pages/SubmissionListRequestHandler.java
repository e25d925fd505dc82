/*
 * Serves the search-submissions action. It supplies a page-parameters request handler with the
 * action, the list converter, the list page class and the parameters for each request, and the
 * list page later decodes those parameters back into search terms. Rendering of authorized
 * components is restricted to the submission CRUD roles.
 */
package es.lorvaria.desar.submission.web.pages;

import es.aragon.auth.utils.RoleUtils;
import es.aragon.web.wicket.pageparameters.IPageParametersConverter;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.web.action.SubmissionAction;
import es.lorvaria.desar.submission.web.action.request.SearchPageRequest;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.nubarchiva.commons.web.wicket.director.IAction;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.handler.PageParametersRequestHandler;
import org.springframework.beans.factory.annotation.Autowired;

public class SubmissionListRequestHandler extends PageParametersRequestHandler {

	@Autowired
	private SubmissionListPageParametersConverter submissionListPageParametersConverter;

	@Autowired
	private SubmissionAuthorizations submissionAuthorizations;

	public PageParameters getPageParametersFromRequest(
			IActionRequest actionRequest) {
		// A request of any other type makes this cast throw ClassCastException.
		SearchPageRequest searchRequest = (SearchPageRequest) actionRequest;
		return submissionListPageParametersConverter.toPageParameters(searchRequest);
	}

	public IAction action() {
		return SubmissionAction.SEARCH_SUBMISSIONS;
	}

	public IPageParametersConverter<? extends IActionRequest> getPageParametersConverter() {
		return this.submissionListPageParametersConverter;
	}

	public Class<? extends Page> getResponsePage() {
		return SubmissionListPage.class;
	}

	public void authorize(Component component) {

		// As in the details handler, RENDER is granted only to the concatenated submission CRUD
		// roles.
		MetaDataRoleAuthorizationStrategy
			.authorize(
					component,
					Component.RENDER,
					RoleUtils
						.concatenateRoles(submissionAuthorizations
							.getSubmissionCRUD()));
	}

}
