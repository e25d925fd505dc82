/*
 * Serves the show-details submission action. A details request is encoded into page parameters by
 * the details converter, and those parameters are used to build the detail page directly, a
 * bookmarkable link to it, or a response page reference. All three routes share the same encoding,
 * so the page gets the same parameters however it is reached. Rendering of authorized components
 * is limited to the submission CRUD roles.
 */
package es.lorvaria.desar.submission.web.pages;

import es.aragon.auth.utils.RoleUtils;
import es.aragon.web.wicket.pageparameters.IPageParametersConverter;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.web.action.SubmissionAction;
import es.lorvaria.desar.submission.web.action.request.ShowDetailsPageRequest;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.nubarchiva.commons.web.wicket.director.IAction;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.handler.ISpecificActionRequestHandler;
import org.springframework.beans.factory.annotation.Autowired;

public class SubmissionDetailRequestHandler
		implements ISpecificActionRequestHandler {

	@Autowired
	private SubmissionDetailPageParametersConverter submissionDetailPageParametersConverter;

	@Autowired
	private SubmissionAuthorizations submissionAuthorizations;

	public IAction action() {
		return SubmissionAction.SHOW_SUBMISSION_DETAILS;
	}

	public IPageParametersConverter<? extends IActionRequest> getPageParametersConverter() {
		return this.submissionDetailPageParametersConverter;
	}

	public Page createPage(IActionRequest actionRequest) {

		// A request that is not a ShowDetailsPageRequest makes this cast throw ClassCastException,
		// and the same is true in createLink and createResponsePageRef.
		ShowDetailsPageRequest showDetailsRequest = (ShowDetailsPageRequest) actionRequest;

		PageParameters pageParameters = this
				.getPageParametersFromRequest(showDetailsRequest);

		// The page decodes these parameters again in its constructor, so what it shows depends
		// only on the encoded values.
		return new SubmissionDetailPage(pageParameters);
	}

	private PageParameters getPageParametersFromRequest(
			ShowDetailsPageRequest showDetailsRequest) {

		return submissionDetailPageParametersConverter
				.toPageParameters(showDetailsRequest);
	}

	public BookmarkablePageLink<?> createLink(IActionRequest actionRequest,
			String linkId) {

		ShowDetailsPageRequest showDetailsRequest = (ShowDetailsPageRequest) actionRequest;

		PageParameters pageParameters = this
				.getPageParametersFromRequest(showDetailsRequest);

		return new BookmarkablePageLink<Page>(linkId,
				SubmissionDetailPage.class, pageParameters);
	}

	public ResponsePageRef createResponsePageRef(IActionRequest actionRequest) {

		ShowDetailsPageRequest showDetailsRequest = (ShowDetailsPageRequest) actionRequest;

		PageParameters pageParameters = this
				.getPageParametersFromRequest(showDetailsRequest);

		return new ResponsePageRef(
				SubmissionDetailPage.class, pageParameters);
	}

	public void authorize(Component component) {

		// RENDER is granted only to the submission CRUD roles, joined into one role string, and
		// users without any of them do not see the component.
		MetaDataRoleAuthorizationStrategy
		.authorize(
				component,
				Component.RENDER,
				RoleUtils
				.concatenateRoles(submissionAuthorizations
						.getSubmissionCRUD()));

	}

}
