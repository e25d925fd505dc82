package es.lorvaria.desar.request.web;

import es.aragon.dgpc.opac.web.home.RedirectStrategy;
import es.lorvaria.desar.request.web.request.ItemsRequestListPage;

import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.IAuthorizationStrategy;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.springframework.stereotype.Component;

/**
 * Implements a {@link RedirectStrategy.SecondaryRedirectStrategy} to select the item request list page as a redirect target.<br/>
 * It is enabled if the current user is authorized to instantiate the item request list page.
 * 
 *
 */
@Component
public class ItemRequestHomeStrategy implements RedirectStrategy.SecondaryRedirectStrategy {

    /**
     * Enabled only when the given strategy allows creating ItemsRequestListPage, so users without
     * those roles are never redirected there.
     */
    @Override
    public boolean isInstantiationAuthorized(IAuthorizationStrategy authorizationStrategy) {
        return authorizationStrategy.isInstantiationAuthorized(ItemsRequestListPage.class);
    }

    @Override
    public ResponsePageRef getPageRef(PageParameters params) {
        // The incoming parameters are passed to the list page unchanged.
        return new ResponsePageRef(ItemsRequestListPage.class, params);
    }
}
