/*
 * Checks the general reports page for the informes user against a context started once for the
 * class. Before any test runs, one borrow request and one submission are stored so the reports
 * have activity to show. The generate helper opens the page, picks a report by its index in the
 * drop-down, submits it and returns the first four bytes of the download so a test can check the
 * file type. Another test checks the date parameters of the activity report and that the list of
 * reports shrinks when requests are switched off by a system property.
 */
package es.lorvaria.desar.request.web.general.report;

import static org.junit.Assert.assertEquals;

import es.lorvaria.desar.ApplicationTester;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;

import java.util.Date;

import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.util.tester.FormTester;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.web.context.support.GenericWebApplicationContext;

/** The general reports page: the schema table and the activity between two dates, run on the database. */
public class GeneralReportsPageTest {

    private static final String FORM = "reportPanel:reports:form";

    private static GenericWebApplicationContext context;

    private ApplicationTester tester;

    @BeforeClass
    public static void storeActivity() {
        // Data is stored right after the context starts, so every test of the class finds it.
        context = ApplicationTester.startContext("generalreports");
        IItemsRequestService requests = context.getBean(IItemsRequestService.class);
        ItemsRequestDTO request = requests.initNewEntity();
        request.setType(ItemsRequestType.BORROW);
        request.setPetitioner("Ana García");
        request.setRequestDate(new Date());
        requests.saveEntity(request);
        SubmissionDTO submission = new SubmissionDTO();
        submission.setAccessionNumber("INF-1");
        submission.setCreationTime(new Date());
        context.getBean(ISubmissionService.class).saveEntity(submission);
    }

    @AfterClass
    public static void stopContext() {
        context.close();
    }

    @Before
    public void signIn() {
        tester = new ApplicationTester(context).signIn("informes");
    }

    @After
    public void signOut() {
        tester.destroy();
    }

    private String generate(int report) {
        tester.startPage(GeneralReportsPage.class);
        tester.assertRenderedPage(GeneralReportsPage.class);
        FormTester form = tester.newFormTester(FORM);
        // Reports are chosen by position in the drop-down: 0 is the schema table and 1 the
        // activity report, as the test names show.
        form.select("report", report);
        form.submit("generate");
        tester.assertNoErrorMessage();
        // The first four bytes of a PDF file are "%PDF", which is enough to tell the download
        // type.
        return new String(tester.getServletResponse().getBinaryContent(), 0, 4);
    }

    @Test
    public void schemaTableAndActivityReportsDownloadAsPdf() {
        assertEquals("%PDF", generate(0));
        assertEquals("%PDF", generate(1));
    }

    @Test
    public void activityReportAsksForTheDatesAndIsOfferedWhileRequestsAreEnabled() {
        tester.startPage(GeneralReportsPage.class);
        tester.newFormTester(FORM).select("report", 1);
        // Choosing report 1 fires onchange, which fills the parameter container with the two date
        // fields checked next.
        tester.executeAjaxEvent(FORM + ":report", "onchange");
        tester.assertLabel(FORM + ":paramsContainer:params:parameters:0:label", "Desde");
        tester.assertLabel(FORM + ":paramsContainer:params:parameters:1:label", "Hasta");
        // Set before the page is started again, so the page builds its report choices with
        // requests disabled; it is cleared in finally so other tests keep both reports.
        System.setProperty("opac.request.enabled", "false");
        try {
            tester.startPage(GeneralReportsPage.class);
            // With requests disabled only one report is offered.
            assertEquals(1, ((DropDownChoice<?>) tester.getComponentFromLastRenderedPage(FORM + ":report")).getChoices().size());
        } finally {
            System.clearProperty("opac.request.enabled");
        }
    }
}
