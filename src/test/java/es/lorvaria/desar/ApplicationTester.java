package es.lorvaria.desar;

import es.aragon.dgpc.opac.web.home.HomePage;

import javax.servlet.ServletContext;

import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.hibernate.SessionFactory;
import org.nubarchiva.app.web.NubaApplication;
import org.nubarchiva.app.web.SignInPage;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

/**
 * WicketTester on the real application over the program's Spring files, with sign-in through the sign-in page. Like the
 * web's open-session-in-view filter, it keeps a Hibernate session open on the test thread until destroy.
 */
public class ApplicationTester extends WicketTester {

    /** The program's Spring files on the named in-memory database. */
    public static GenericWebApplicationContext startContext(String database) {
        System.setProperty("desar.db.url", "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1");
        try {
            GenericWebApplicationContext context = new GenericWebApplicationContext();
            new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:applicationContext-host.xml");
            context.refresh();
            return context;
        } finally {
            System.clearProperty("desar.db.url");
        }
    }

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
        ((SessionHolder) TransactionSynchronizationManager.unbindResource(sessionFactory)).getSession().close();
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
        return signIn(login, login);
    }

    public ApplicationTester signIn(String login, String password) {
        startPage(HomePage.class);
        assertRenderedPage(SignInPage.class);
        FormTester form = newFormTester("signInForm");
        form.setValue("login", login);
        form.setValue("password", password);
        form.submit();
        return this;
    }

    /** Sets up a request cycle (and a new, empty response) on the test thread: report data sources read its session. */
    public ApplicationTester inRequestCycle() {
        setupRequestAndResponse();
        createRequestCycle();
        return this;
    }
}
