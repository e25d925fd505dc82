package es.lorvaria.desar.request.web;

import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.opac.web.auth.OPACAuthorizations;
import es.aragon.web.wicket.bugfix.MixedParamUrlCodingStrategy;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.general.report.GeneralReportsPage;
import es.lorvaria.desar.request.web.request.ItemsRequestDetailPage;
import es.lorvaria.desar.request.web.request.ItemsRequestListPage;
import es.lorvaria.desar.request.web.request.borrow.BorrowDetailPage;
import es.lorvaria.desar.request.web.request.borrow.BorrowListPage;

import org.apache.wicket.Component;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.protocol.http.WebApplication;
import org.nubarchiva.modules.NubaModuleDefImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * This configures a Nuba module to include the Request module
 *
 */
public class RequestModuleDef extends NubaModuleDefImpl {
	@Autowired
	private RequestAuthorizations requestAuthorizations;
	@Autowired
	private OPACAuthorizations opacAuthorizations;
	
    /**
     * {@inheritDoc}
     *
     * Mounts the request list, new request, borrow list and reports pages.
     */
    public void registerMountPoints(WebApplication webApplication, String[] fixedParameters) {
        // Mount paths become public URLs, so renaming one breaks existing links. Every page
        // receives the same fixed parameters.
        webApplication.mount(new MixedParamUrlCodingStrategy("requests", ItemsRequestListPage.class, fixedParameters));
        webApplication.mount(new MixedParamUrlCodingStrategy("requestNew", ItemsRequestDetailPage.class, fixedParameters));
        webApplication.mount(new MixedParamUrlCodingStrategy("borrows", BorrowListPage.class, fixedParameters));
        webApplication.mount(new MixedParamUrlCodingStrategy("reports", GeneralReportsPage.class, fixedParameters));
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Roles allowed for this HomePage are the same as the ones allowed to {@link ItemsRequestListPage}.
     * These are the request CRUD roles from {@link RequestAuthorizations#getRequestCRUD()}.
     *
     * @param homePage The HomePage class
     * @param <T>      The HomePage parameter type
     */
    public <T extends Component> void configureHomeAuthorizationStrategy(Class<T> homePage) {
    	// Keep this in step with the ItemsRequestListPage rule below, so the home page and the
    	// list page admit the same users.
    	MetaDataRoleAuthorizationStrategy.authorize(homePage, RoleUtils.concatenateRoles(requestAuthorizations.getRequestCRUD()));
    }

    /**
     * {@inheritDoc}
     */
    public void configureAuthorizationStrategy() {
    	MetaDataRoleAuthorizationStrategy.authorize(ItemsRequestDetailPage.class, RoleUtils.concatenateRoles(requestAuthorizations.getRequestCRUD()));
    	MetaDataRoleAuthorizationStrategy.authorize(ItemsRequestListPage.class, RoleUtils.concatenateRoles(requestAuthorizations.getRequestCRUD()));
    	// Both borrow pages are guarded by the borrow CRUD roles, the same roles as the borrow menu
    	// link.
    	MetaDataRoleAuthorizationStrategy.authorize(BorrowDetailPage.class, RoleUtils.concatenateRoles(requestAuthorizations.getBorrowCRUD()));
    	MetaDataRoleAuthorizationStrategy.authorize(BorrowListPage.class, RoleUtils.concatenateRoles(requestAuthorizations.getBorrowCRUD()));
        // Reports take their roles from the OPAC advanced reports set, not from this module's
        // authorizations.
        MetaDataRoleAuthorizationStrategy.authorize(GeneralReportsPage.class, RoleUtils.concatenateRoles(opacAuthorizations.getAdvancedReports()));
    }
}
