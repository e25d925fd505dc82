/*
 * Stores one borrow request and one external request on an application context started once for
 * the class, each with one catalogue item marked as borrowed. The tests then build the request and
 * borrow report models through their builders and check that each one exports a PDF. Each test
 * signs in as a user with a fitting role, on a fresh tester that runs inside a request cycle, and
 * that tester is destroyed after the test. The grouped borrow list is also checked: it must refuse
 * a list that mixes request types and accept a list of one type.
 */
package es.lorvaria.desar.request.web.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.web.wicket.reports.ReportModel;
import es.lorvaria.desar.ApplicationTester;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;

import java.util.Collections;
import java.util.Date;

import org.apache.wicket.markup.html.basic.Label;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nubarchiva.commons.domain.ItemStateType;
import org.springframework.web.context.support.GenericWebApplicationContext;

/** The request and borrow reports filled through their models and data sources, as the print buttons run them. */
public class RequestAndBorrowReportsTest {

    /**
     * Opened before the first test and closed after the last; the stored requests and every test
     * share it.
     */
    private static GenericWebApplicationContext context;
    private static RequestPropertyFileSettings settings;
    /**
     * Kept for the whole class so the detail reports and the borrow lookup can reach the saved
     * requests and their ids.
     */
    private static ItemsRequestDTO borrowRequest;
    private static ItemsRequestDTO externalRequest;

    private ApplicationTester tester;

    /**
     * Runs once, before any sign-in, so the requests already exist when the list reports run their
     * queries.
     */
    @BeforeClass
    public static void storeRequestsAndBorrows() {
        context = ApplicationTester.startContext("reports");
        settings = context.getBean(RequestPropertyFileSettings.class);
        borrowRequest = lend(ItemsRequestType.BORROW, "Ana García", "RPT/1");
        // The external request is saved while this property is set. The property is cleared in
        // finally, even if the save fails, so no later test sees it.
        System.setProperty("request.externalRequestAsBorrow", "true");
        try {
            externalRequest = lend(ItemsRequestType.EXTERNAL_REQUEST, "Luis Pérez", "RPT/2");
        } finally {
            System.clearProperty("request.externalRequestAsBorrow");
        }
    }

    @AfterClass
    public static void stopContext() {
        context.close();
    }

    /** A request of the type whose one item (a new catalogue item) is lent. */
    private static ItemsRequestDTO lend(ItemsRequestType type, String petitioner, String signature) {
        // The item is saved first so that the request line can refer to a stored item.
        ItemOpacDTO item = new ItemOpacDTO();
        item.setSignature(signature);
        item.setTitle("Expediente de " + petitioner);
        item.setState(ItemStateType.DESCRIBED);
        item.setRecordCenter("Archivo Central");
        item = context.getBean(ItemOpacService.class).saveEntity(item);
        IItemsRequestService service = context.getBean(IItemsRequestService.class);
        ItemsRequestDTO request = service.initNewEntity();
        request.setType(type);
        request.setPetitioner(petitioner);
        request.setDepartment("Urbanismo");
        request.setReason("Consulta de antecedentes");
        request.setRequestDate(new Date());
        ItemsRequestItemDTO requestItem = new ItemsRequestItemDTO();
        requestItem.setItem(item);
        request.getItems().add(requestItem);
        // The request is first saved with its line in its initial state. Only then is the line
        // moved to borrowed and the request saved again, and the copy from this second save is
        // returned.
        request = service.saveEntity(request);
        request.getItems().iterator().next().setState(ItemsRequestItemState.BORROWED);
        return service.saveEntity(request);
    }

    /** Signs in, with the session the web keeps open for a request and a request cycle for the data sources. */
    private void signIn(String login) {
        tester = new ApplicationTester(context).signIn(login).inRequestCycle();
    }

    @After
    public void signOut() {
        // Every test signs in first, because this destroys the tester that signIn created.
        tester.destroy();
    }

    /**
     * Checks that the report offers PDF export and refuses the "XLS_EXPORTER" name. It then
     * exports with no parameters and compares the first four bytes with "%PDF", the header every
     * PDF file starts with.
     */
    private static void assertPdf(ReportModel<?> report) {
        assertTrue(report.isAcceptedExporter(ReportModel.PDF_EXPORTER));
        assertFalse(report.isAcceptedExporter("XLS_EXPORTER"));
        byte[] pdf = report.export(ReportModel.PDF_EXPORTER, Collections.<String, Object>emptyMap());
        assertEquals("%PDF", new String(pdf, 0, 4));
    }

    /**
     * A reception user prints the request list from an empty query and then the single borrow
     * request. The detail model picks its compiled template by request type: borrowRequest.jasper
     * for a borrow, borrowExternalRequest.jasper for an external request. Both must export.
     */
    @Test
    public void requestListAndDetailPrint() {
        signIn("receptor.prestamo");
        assertPdf(new BorrowExternalRequestReportModel.Builder(settings).queryDef(new RequestQueryDef()).build());
        assertPdf(new BorrowExternalRequestReportModel.Builder(settings).itemsRequestDTO(borrowRequest).build());
        RequestReportModel detail = new RequestReportModel.Builder(settings).itemsRequestDTO(borrowRequest).build();
        assertEquals("reports/borrowRequest.jasper", detail.getReportUrl());
        assertPdf(detail);
        RequestReportModel external = new RequestReportModel.Builder(settings).itemsRequestDTO(externalRequest).build();
        assertEquals("reports/borrowExternalRequest.jasper", external.getReportUrl());
        assertPdf(external);
    }

    /**
     * A borrow manager prints the grouped list restricted to borrows, the sign and complaint lists
     * over all borrows, and the sign sheet of one borrow.
     */
    @Test
    public void borrowListAndDetailPrint() {
        signIn("gestor.prestamos");
        BorrowQueryDef borrows = new BorrowQueryDef().addRequestTypeTermIfValueNotNull(ItemsRequestType.BORROW);
        assertPdf(new BorrowSignGroupedReportModel.Builder(settings).queryDef(borrows).build());
        assertPdf(new BorrowSignReportModel.Builder(settings).queryDef(new BorrowQueryDef()).build());
        assertPdf(new BorrowComplaintsManagementReportModel.Builder(settings).queryDef(new BorrowQueryDef()).build());
        // Takes the first borrow the service returns for the stored borrow request, called with 0
        // and -1 as its range arguments.
        ItemBorrowDTO borrow = context.getBean(IItemBorrowService.class)
                .getBorrowsFromRequest(borrowRequest.getIdEntity(), 0, -1).get(0);
        assertPdf(new BorrowSignReportModel.Builder(settings).itemBorrowDTO(borrow).build());
    }

    /** The grouped list prints one kind of request: a list holding borrows of both kinds is refused with a warning. */
    @Test
    public void groupedListRefusesBorrowsOfBothRequestTypes() {
        signIn("gestor.prestamos");
        // With missing resources no longer thrown, building the warning cannot fail the test over
        // an absent message key.
        tester.getApplication().getResourceSettings().setThrowExceptionOnMissingResource(false);
        // A bare label serves only as the component that receives the warning raised by isValid.
        Label component = new Label("report");
        // An empty query takes in both the borrow and the external request, so the grouped list is
        // refused.
        assertFalse(new BorrowSignGroupedReportModel.Builder(settings).queryDef(new BorrowQueryDef()).build()
                .isValid(component));
        assertTrue(component.getFeedbackMessage().isWarning());
        // Once restricted to external requests, the same list is accepted and exports.
        BorrowQueryDef external = new BorrowQueryDef().addRequestTypeTermIfValueNotNull(ItemsRequestType.EXTERNAL_REQUEST);
        BorrowSignGroupedReportModel report = new BorrowSignGroupedReportModel.Builder(settings).queryDef(external).build();
        assertTrue(report.isValid(component));
        assertPdf(report);
    }
}
