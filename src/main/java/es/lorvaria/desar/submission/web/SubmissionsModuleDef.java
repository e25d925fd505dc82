/*
 * Registers the submission module's two Wicket pages: it mounts the list and detail pages on
 * readable URL paths and limits both to users holding any role in the submission CRUD set.
 */
package es.lorvaria.desar.submission.web;

import es.aragon.auth.utils.RoleUtils;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.web.pages.SubmissionDetailPage;
import es.lorvaria.desar.submission.web.pages.SubmissionListPage;

import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.request.target.coding.MixedParamUrlCodingStrategy;
import org.nubarchiva.modules.NubaModuleDefImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class SubmissionsModuleDef extends NubaModuleDefImpl {

	@Autowired
	private SubmissionAuthorizations submissionAuthorizations;


	/**
	 * Both paths use mixed parameter coding with the same fixed parameters. A request to
	 * /submissions opens the list, and /submissionsDetail opens the detail page.
	 */
	public void registerMountPoints(WebApplication webApplication, String[] fixedParameters) {
		webApplication.mount(new MixedParamUrlCodingStrategy("submissions", SubmissionListPage.class, fixedParameters));
		webApplication.mount(new MixedParamUrlCodingStrategy("submissionsDetail", SubmissionDetailPage.class, fixedParameters));
	}

	/**
	 * Both pages receive the same concatenated CRUD roles, so any user who can open the list can
	 * also open a detail page. This reads getSubmissionCRUD(), which must already be set.
	 */
	public void configureAuthorizationStrategy() {
		MetaDataRoleAuthorizationStrategy.authorize(SubmissionListPage.class, RoleUtils.concatenateRoles(submissionAuthorizations.getSubmissionCRUD()));
		MetaDataRoleAuthorizationStrategy.authorize(SubmissionDetailPage.class, RoleUtils.concatenateRoles(submissionAuthorizations.getSubmissionCRUD()));
	}
}
