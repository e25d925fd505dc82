package es.lorvaria.desar;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import es.aragon.dgpc.opac.web.home.HomePage;
import es.aragon.web.wicket.SessionModel;
import es.lorvaria.desar.request.web.Services;

import javax.servlet.ServletContext;

import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nubarchiva.app.web.NubaApplication;
import org.nubarchiva.app.web.SignInPage;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

/** The application starts on the real Spring files; users sign in through the sign-in page. */
public class ApplicationStartTest {

    private static GenericWebApplicationContext context;

    private WicketTester tester;

    @BeforeClass
    public static void startContext() {
        System.setProperty("desar.db.url", "jdbc:h2:mem:start;DB_CLOSE_DELAY=-1");
        context = new GenericWebApplicationContext();
        new XmlBeanDefinitionReader(context).loadBeanDefinitions("classpath:applicationContext-host.xml");
        context.refresh();
    }

    @AfterClass
    public static void stopContext() {
        context.close();
        System.clearProperty("desar.db.url");
    }

    @Before
    public void startApplication() {
        tester = new WicketTester(new NubaApplication()) {

            @Override
            public ServletContext newServletContext(String path) {
                ServletContext servletContext = super.newServletContext(path);
                servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
                return servletContext;
            }
        };
    }

    @After
    public void stopApplication() {
        tester.destroy();
    }

    private void signIn(String login, String password) {
        tester.startPage(HomePage.class);
        tester.assertRenderedPage(SignInPage.class);
        FormTester form = tester.newFormTester("signInForm");
        form.setValue("login", login);
        form.setValue("password", password);
        form.submit();
    }

    @Test
    public void signedInUserReachesTheHomePage() {
        signIn("informes", "informes");
        tester.assertRenderedPage(HomePage.class);
        tester.assertLabel("userName", "Juan Informes");
        tester.assertLabel("welcome", "Bienvenido/a, Juan Informes");
        assertSame(context.getBean("itemsRequestService"), Services.get().getItemsRequestService());
        assertSame(context.getBean("itemBorrowService"), Services.get().getItemBorrowService());
    }

    @Test
    public void wrongPasswordIsRefused() {
        signIn("informes", "otra");
        tester.assertRenderedPage(SignInPage.class);
        tester.assertErrorMessages(new String[] { "Usuario o contraseña incorrectos." });
        assertNull(((SessionModel) tester.getWicketSession()).getUser());
    }
}
