/*
 * Starts one Spring context on the in-memory database named start for the whole class and closes
 * it after all tests. Each test gets its own ApplicationTester, which is destroyed afterwards. The
 * test signs in, checks the home page labels and checks that the static Services accessor hands
 * out the context's own beans.
 */
package es.lorvaria.desar;

import static org.junit.Assert.assertSame;

import es.aragon.dgpc.opac.web.home.HomePage;
import es.lorvaria.desar.request.web.Services;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.support.GenericWebApplicationContext;

/** The application starts on the real Spring files; users sign in through the sign-in page. */
public class ApplicationStartTest {

    private static GenericWebApplicationContext context;

    private ApplicationTester tester;

    @BeforeClass
    public static void startContext() {
        context = ApplicationTester.startContext("start");
    }

    @AfterClass
    public static void stopContext() {
        context.close();
    }

    @Before
    public void startApplication() {
        tester = new ApplicationTester(context);
    }

    @After
    public void stopApplication() {
        tester.destroy();
    }

    @Test
    public void signedInUserReachesTheHomePage() {
        tester.signIn("informes");
        tester.assertRenderedPage(HomePage.class);
        tester.assertLabel("userName", "Juan Informes");
        tester.assertLabel("welcome", "Bienvenido/a, Juan Informes");
        // assertSame checks identity, so an equal but separate service instance would fail.
        assertSame(context.getBean("itemsRequestService"), Services.get().getItemsRequestService());
        assertSame(context.getBean("itemBorrowService"), Services.get().getItemBorrowService());
    }
}
