package es.lorvaria.desar;

import javax.servlet.ServletContext;

import org.apache.wicket.util.tester.FormTester;
import org.hibernate.SessionFactory;
import org.apache.wicket.util.tester.WicketTester;
import org.nubarchiva.app.web.NubaApplication;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

/** The application on the real Spring files over an in-memory database, and users signing in to it. */
public class SignedInApplication {

    public final GenericWebApplicationContext context = new GenericWebApplicationContext();

    public SignedInApplication(String databaseName) {
        System.setProperty("desar.db.url", "jdbc:h2:mem:" + databaseName + ";DB_CLOSE_DELAY=-1");
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:applicationContext-host.xml");
        context.refresh();
    }

    public void close() {
        context.close();
        System.clearProperty("desar.db.url");
    }

    /** Binds a Hibernate session to this thread, as the web's open-session-in-view filter does for a request. */
    public void openSessionInView() {
        SessionFactory sessionFactory = context.getBean(SessionFactory.class);
        TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(sessionFactory.openSession()));
    }

    public void closeSessionInView() {
        ((SessionHolder) TransactionSynchronizationManager.unbindResource(context.getBean(SessionFactory.class)))
                .getSession().close();
    }

    /** A tester of a new application instance, signed in as the user (password = login). */
    public WicketTester signIn(String login) {
        WicketTester tester = new WicketTester(new NubaApplication()) {

            @Override
            public ServletContext newServletContext(String path) {
                ServletContext servletContext = super.newServletContext(path);
                servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
                return servletContext;
            }
        };
        tester.startPage(tester.getApplication().getHomePage());
        FormTester form = tester.newFormTester("signInForm");
        form.setValue("login", login);
        form.setValue("password", login);
        form.submit();
        return tester;
    }
}
