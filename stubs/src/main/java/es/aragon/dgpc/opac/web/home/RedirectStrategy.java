// Stand-in for the host's home redirect: the first module page the signed-in user may open.
package es.aragon.dgpc.opac.web.home;

import java.util.Collections;
import java.util.List;

import org.apache.wicket.Application;
import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.IAuthorizationStrategy;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.springframework.beans.factory.annotation.Autowired;

public class RedirectStrategy {

    /** A module's candidate for the home page. */
    public interface SecondaryRedirectStrategy {

        boolean isInstantiationAuthorized(IAuthorizationStrategy authorizationStrategy);

        ResponsePageRef getPageRef(PageParameters params);
    }

    @Autowired(required = false)
    private List<SecondaryRedirectStrategy> secondaryStrategies = Collections.emptyList();

    /** The page of the first candidate the current user may open, or null to stay on the home page. */
    public ResponsePageRef getPageRef(PageParameters params) {
        IAuthorizationStrategy authorizationStrategy = Application.get().getSecuritySettings().getAuthorizationStrategy();
        for (SecondaryRedirectStrategy strategy : secondaryStrategies) {
            if (strategy.isInstantiationAuthorized(authorizationStrategy)) {
                return strategy.getPageRef(params);
            }
        }
        return null;
    }
}
