// Stand-in for the host's Wicket application: Spring injection, role authorization, modules, sessions.
package org.nubarchiva.app.web;

import es.aragon.auth.Role;
import es.aragon.auth.User;
import es.aragon.dgpc.opac.web.home.HomePage;
import es.aragon.web.wicket.AbstractBaseApplication;
import es.aragon.web.wicket.SessionModel;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.web.IRequestServiceLocator;

import java.util.Locale;

import org.apache.wicket.Page;
import org.apache.wicket.Request;
import org.apache.wicket.Response;
import org.apache.wicket.RestartResponseAtInterceptPageException;
import org.apache.wicket.RestartResponseException;
import org.apache.wicket.Session;
import org.apache.wicket.authorization.strategies.role.RoleAuthorizationStrategy;
import org.apache.wicket.authorization.strategies.role.Roles;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.spring.injection.annot.SpringComponentInjector;
import org.nubarchiva.core.settings.NubaProperty;
import org.nubarchiva.core.settings.NubaSetting;
import org.nubarchiva.modules.NubaModuleDefImpl;
import org.apache.wicket.resource.loader.ClassStringResourceLoader;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class NubaApplication extends AbstractBaseApplication implements IRequestServiceLocator {

    /** The institution name shown in the page header and in reports. */
    public static final NubaProperty<String> DESCRIPTION = new NubaProperty.Builder<String>("app.description")
            .defaultValue("Archivo").build();

    @Override
    protected void init() {
        super.init();
        getMarkupSettings().setDefaultMarkupEncoding("UTF-8");
        addComponentInstantiationListener(new SpringComponentInjector(this));
        // A page or action restricted to roles is allowed when the signed-in user holds one of them;
        // the role "USER" stands for any signed-in user.
        getSecuritySettings().setAuthorizationStrategy(new RoleAuthorizationStrategy(this::userHasAnyRole));
        getSecuritySettings().setUnauthorizedComponentInstantiationListener(component -> {
            if (SessionModel.get().getUser() == null) {
                throw new RestartResponseAtInterceptPageException(SignInPage.class);
            }
            Session.get().error("No tiene permiso para acceder a esta página.");
            throw new RestartResponseException(SignInPage.class);
        });
        mountBookmarkablePage("signIn", SignInPage.class);
        MetaDataRoleAuthorizationStrategy.authorize(getHomePage(), Roles.USER);
        String[] fixedParameters = new String[0];
        for (NubaModuleDefImpl module : getSpringContext().getBeansOfType(NubaModuleDefImpl.class).values()) {
            module.registerMountPoints(this, fixedParameters);
            module.configureAuthorizationStrategy();
            module.configureHomeAuthorizationStrategy(getHomePage());
            // The module's texts shown on any page (e.g. its vetoes on the catalogue's pages).
            getResourceSettings().addStringResourceLoader(new ClassStringResourceLoader(module.getClass()));
        }
    }

    private boolean userHasAnyRole(Roles roles) {
        User user = SessionModel.get().getUser();
        if (user == null) {
            return false;
        }
        if (roles.hasRole(Roles.USER)) {
            return true;
        }
        for (Role role : user.getRoles()) {
            if (roles.hasRole(role.getRole())) {
                return true;
            }
        }
        return false;
    }

    private ApplicationContext getSpringContext() {
        return WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
    }

    @Override
    public Class<? extends Page> getHomePage() {
        return HomePage.class;
    }

    @Override
    public Session newSession(Request request, Response response) {
        SessionModel session = new SessionModel(request);
        session.setLocale(new Locale("es", "ES"));
        return session;
    }

    @Override
    public String getDescription() {
        return getSpringContext().getBean(NubaSetting.class).getValueAsString(DESCRIPTION);
    }

    @Override
    public IItemsRequestService getItemsRequestService() {
        return getSpringContext().getBean("itemsRequestService", IItemsRequestService.class);
    }

    @Override
    public IItemBorrowService getItemBorrowService() {
        return getSpringContext().getBean("itemBorrowService", IItemBorrowService.class);
    }
}
