package es.lorvaria.desar;

import es.aragon.dgpc.opac.web.home.HomePage;

import javax.servlet.ServletContext;

import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.nubarchiva.app.web.NubaApplication;
import org.nubarchiva.app.web.SignInPage;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

/** The real application on the program's Spring files (an in-memory database), with a user signed in. */
public class SignedInTester extends WicketTester {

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

    /** The context of the tester being built (the servlet context is made inside the super constructor). */
    private static GenericWebApplicationContext starting;

    private static NubaApplication application(GenericWebApplicationContext context) {
        starting = context;
        return new NubaApplication();
    }

    public SignedInTester(GenericWebApplicationContext context, String login) {
        super(application(context));
        startPage(HomePage.class);
        assertRenderedPage(SignInPage.class);
        FormTester form = newFormTester("signInForm");
        form.setValue("login", login);
        form.setValue("password", login);
        form.submit();
        // Report data sources read the session, the application and the injector of the thread.
        setupRequestAndResponse();
        createRequestCycle();
    }

    @Override
    public ServletContext newServletContext(String path) {
        ServletContext servletContext = super.newServletContext(path);
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, starting);
        return servletContext;
    }
}
