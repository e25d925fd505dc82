package es.lorvaria.desar;

import es.aragon.dgpc.opac.web.home.HomePage;

import javax.servlet.ServletContext;

import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.nubarchiva.app.web.NubaApplication;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.WebApplicationContext;

/**
 * WicketTester on the real application over a given Spring context, with sign-in through the sign-in page. Like the
 * web's open-session-in-view filter, it keeps a Hibernate session open on the test thread until destroy.
 */
public class ApplicationTester extends WicketTester {

    /** Read while the superclass constructor sets up the servlet context. */
    private static WebApplicationContext starting;

    private final SessionFactory sessionFactory;

    public ApplicationTester(WebApplicationContext context) {
        super(application(context));
        sessionFactory = context.getBean(SessionFactory.class);
        TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(sessionFactory.openSession()));
    }

    @Override
    public void destroy() {
        Session session = ((SessionHolder) TransactionSynchronizationManager.unbindResource(sessionFactory)).getSession();
        session.close();
        super.destroy();
    }

    private static NubaApplication application(WebApplicationContext context) {
        starting = context;
        return new NubaApplication();
    }

    @Override
    public ServletContext newServletContext(String path) {
        ServletContext servletContext = super.newServletContext(path);
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, starting);
        return servletContext;
    }

    /** Signs in; the password equals the login. */
    public ApplicationTester signIn(String login) {
        startPage(HomePage.class);
        FormTester form = newFormTester("signInForm");
        form.setValue("login", login);
        form.setValue("password", login);
        form.submit();
        return this;
    }
}
