/*
 * Drives the submission screens of the real web application through a Wicket tester, on a Spring
 * context started once for the class, signing in as users with different roles. The tests cover
 * menu and mount access, what the list shows and filters for each role and department, and
 * creating and editing a submission through the detail form. They also cover detail lines and
 * importing a spreadsheet attachment as catalogue descriptions. Data is saved straight through the
 * service inside transactions and read back through a search by accession number. A new tester is
 * made on each sign-in and destroyed after each test, along with the details-table property one
 * test sets.
 */
package es.lorvaria.desar.submission.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.aragon.dgpc.desar.service.CounterService;
import es.aragon.dgpc.opac.sengine.SearchEngine;
import es.aragon.dgpc.opac.sengine.SearchTermFactory;
import es.aragon.dgpc.opac.sengine.SearchTermType;
import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.ApplicationTester;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsRequestDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsResponseDTO;
import es.lorvaria.desar.submission.web.action.SubmissionAction;
import es.lorvaria.desar.submission.web.action.request.SearchPageRequest;
import es.lorvaria.desar.submission.web.action.request.ShowDetailsPageRequest;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;
import es.lorvaria.desar.submission.web.pages.SubmissionDetailPage;
import es.lorvaria.desar.submission.web.pages.SubmissionListPage;
import es.lorvaria.desar.submission.web.panel.SubmissionUIService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.wicket.Component;
import org.apache.wicket.PageParameters;
import org.apache.wicket.util.tester.FormTester;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nubarchiva.admin.web.importexport.ImportStatusPage;
import org.nubarchiva.app.web.SignInPage;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.support.GenericWebApplicationContext;

/** The submission screens on the real application and Spring files, as their users run them. */
public class SubmissionScreensTest {

    /**
     * Path of the detail form on the detail page; the field paths used below are relative to it.
     */
    private static final String FORM = "submissionParentPanel:submissionDetailPanel:form";

    /**
     * Path of the filter form on the list page, which is reachable once the refine link has been
     * clicked.
     */
    private static final String FILTER = "submissionList:refineSubmissions:addFilterTerms:addFilterTermsForm";

    private static GenericWebApplicationContext context;

    private ApplicationTester tester;

    @BeforeClass
    public static void startContext() {
        context = ApplicationTester.startContext("submissionScreens");
    }

    @AfterClass
    public static void stopContext() {
        context.close();
    }

    /**
     * Also clears the details-table property, so a later test sees the table in its default state.
     */
    @After
    public void stopApplication() {
        tester.destroy();
        System.clearProperty("desar.submissionTableDisabled");
    }

    /** Signs in on a new application tester, closing the one before. */
    private void signIn(String login) {
        // The earlier tester is destroyed before a second sign-in within the same test, since only
        // one tester is kept.
        if (tester != null) {
            tester.destroy();
        }
        tester = new ApplicationTester(context).signIn(login);
    }

    private static ISubmissionService service() {
        return context.getBean(ISubmissionService.class);
    }

    /**
     * Fills the fields the tests rely on and saves inside a transaction from the context's
     * transaction manager, returning the saved copy with its id.
     */
    private static SubmissionDTO save(String accessionNumber, SubmissionStateDTO state, String department) {
        SubmissionDTO dto = new SubmissionDTO();
        dto.setAccessionNumber(accessionNumber);
        dto.setCreationTime(new Date());
        dto.setState(state);
        dto.setDepartment(department);
        dto.setSenderName("Remitente de prueba");
        dto.setSectionInput("Hacienda");
        dto.setDocumentTypeSelect("Facturas");
        return new TransactionTemplate(context.getBean(PlatformTransactionManager.class))
                .execute(status -> service().saveEntity(dto));
    }

    /**
     * Searches by accession number with first and count set to -1, takes the first result and
     * reloads the whole entity by its id for the tests to read.
     */
    private static SubmissionDTO find(String accessionNumber) {
        SearchSubmissionsRequestDTO request = new SearchSubmissionsRequestDTO();
        request.setAccessionNumber(accessionNumber);
        request.setFirst(-1);
        request.setCount(-1);
        SearchSubmissionsResponseDTO response = new SearchSubmissionsResponseDTO();
        service().searchSubmissions(request, response);
        return service().getEntity(response.getFoundSubmissions().get(0).getIdEntity());
    }

    /**
     * Puts the form mode name under "fm" and, when an id is given, the id under "is". It then
     * checks that the detail page itself rendered and not another page.
     */
    private void openDetail(FormMode mode, Integer id) {
        PageParameters parameters = new PageParameters();
        parameters.put("fm", mode.name());
        if (id != null) {
            parameters.put("is", id.toString());
        }
        tester.startPage(SubmissionDetailPage.class, parameters);
        tester.assertRenderedPage(SubmissionDetailPage.class);
    }

    /**
     * Walks the last rendered page for a component of the given type with this id that is visible
     * in its hierarchy, stopping at the first match. Hidden components with the same id are
     * skipped. Returns the page-relative path that clickLink expects.
     */
    private String pathOf(Class<?> type, String id) {
        Component found = (Component) tester.getLastRenderedPage().visitChildren(type, new Component.IVisitor<Component>() {

            @Override
            public Object component(Component component) {
                return component.getId().equals(id) && component.isVisibleInHierarchy() ? component : CONTINUE_TRAVERSAL;
            }
        });
        return found.getPageRelativePath();
    }

    /**
     * An issuing user sees the "Ingresos" menu and opens the list. setupRequestAndResponse
     * prepares a request before a cycle is created to build the list page's mounted URL. Director
     * maps the search and show-details actions to the list and detail pages, and the detail
     * reference carries the NEW form mode under "fm". A requesting user lacks the menu entry and
     * is sent to the sign-in page.
     */
    @Test
    public void menuMountsAndDirectorLeadToTheSubmissionPagesForTheirRolesOnly() {
        signIn("emisor.ingreso");
        tester.assertContains("Ingresos");
        tester.startPage(SubmissionListPage.class);
        tester.assertRenderedPage(SubmissionListPage.class);
        tester.setupRequestAndResponse();
        assertTrue(tester.createRequestCycle().urlFor(SubmissionListPage.class, new PageParameters()).toString()
                .contains("submissions"));
        ResponsePageRef list = Director.get().getResponsePageClassAndSettings(SubmissionAction.SEARCH_SUBMISSIONS,
                new SearchPageRequest(new SubmissionQueryDef()));
        ResponsePageRef detail = Director.get().getResponsePageClassAndSettings(SubmissionAction.SHOW_SUBMISSION_DETAILS,
                new ShowDetailsPageRequest(new SubmissionQueryDef()).setFormMode(FormMode.NEW));
        assertEquals(SubmissionListPage.class, list.getResponsePageClass());
        assertEquals(SubmissionDetailPage.class, detail.getResponsePageClass());
        assertEquals("NEW", detail.getResponseParameters().getString("fm"));

        signIn("emisor.solicitud");
        tester.assertContainsNot("Ingresos");
        tester.startPage(SubmissionListPage.class);
        tester.assertRenderedPage(SignInPage.class);
    }

    @Test
    public void listShowsStatesByRoleAndOwnDepartmentFiltersAndWarnsBeforeDeletingADescribedSubmission() {
        // The first three differ in state or department for the visibility checks; "2019/001" is
        // saved only to try deleting it.
        save("L-SENT", SubmissionStateDTO.SENT, "Hacienda");
        save("L-DRAFT", SubmissionStateDTO.DRAFT, "Hacienda");
        save("L-OTHER", SubmissionStateDTO.DRAFT, "Obras y Urbanismo");
        save("2019/001", SubmissionStateDTO.DRAFT, "Hacienda");
        // A receiving user sees sent submissions but not drafts.
        signIn("receptor.ingreso");
        tester.startPage(SubmissionListPage.class);
        tester.assertContains("L-SENT");
        tester.assertContainsNot("L-DRAFT");

        // An issuing user sees drafts of the Hacienda department and not those of another
        // department.
        signIn("emisor.ingreso");
        tester.startPage(SubmissionListPage.class);
        tester.assertContains("L-DRAFT");
        tester.assertContainsNot("L-OTHER");
        tester.clickLink("submissionList:refineSubmissions:refineSubmissionLink", true);
        FormTester filter = tester.newFormTester(FILTER);
        filter.setValue("accessionNumber", "L-");
        // An unreadable start date gives exactly one error. The clean button then resets the
        // filter and stays on the list.
        filter.setValue("dateFrom", "xx");
        filter.submit("searchButton");
        assertEquals(1, tester.getMessages(org.apache.wicket.feedback.FeedbackMessage.ERROR).size());
        tester.newFormTester(FILTER).submit("cleanButton");
        tester.assertRenderedPage(SubmissionListPage.class);
        // A fresh form tester is needed after each submit, because the page has been rendered
        // again.
        filter = tester.newFormTester(FILTER);
        filter.setValue("accessionNumber", "L-SENT");
        filter.setValue("dateFrom", "");
        filter.submit("searchButton");
        tester.assertRenderedPage(SubmissionListPage.class);
        tester.assertContains("L-SENT");
        tester.assertContainsNot("L-DRAFT");

        // "anb" opens the list narrowed to one accession number, so pathOf finds that row's delete
        // link. The deletion is refused with the message about catalogue descriptions, and the
        // submission is still found afterwards.
        PageParameters described = new PageParameters();
        described.put("anb", "2019/001");
        tester.startPage(SubmissionListPage.class, described);
        tester.clickLink(pathOf(org.apache.wicket.markup.html.link.Link.class, "deleteLink"));
        tester.assertContains("No se puede borrar la remisión: hay descripciones del catálogo con su número de ingreso.");
        assertEquals("2019/001", find("2019/001").getAccessionNumber());
    }

    @Test
    public void newSubmissionTakesTheCounterNumberAndTheTypedDepartmentsDocumentTypeAndADuplicateNumberIsRefused() {
        save("N-TAKEN", SubmissionStateDTO.DRAFT, "Hacienda");
        // Read before the form opens so the expected values can be derived: with a last value of
        // 41, the page shows "0041" and the new submission gets "0042".
        long last = context.getBean(CounterService.class).getLastValue("accessionNumber");
        signIn("emisor.ingreso");
        openDetail(FormMode.NEW, null);
        tester.assertContains("El último valor asignado ha sido: " + String.format("%04d", last));
        // Path of the department field inside the form; it starts with "Hacienda".
        String department = "fieldsPanel:departmentContainer:departmentBorder:departmentTextFieldOrDropDownComponent:"
                + "textFieldOrDropDownChoicePanel:field";
        assertEquals("Hacienda", tester.getComponentFromLastRenderedPage(FORM + ":" + department).getDefaultModelObject());
        tester.newFormTester(FORM).setValue(department, "Obras y Urbanismo");
        // The change event lets the form react to the new department before a document type is
        // picked. Choice index 1 then ends up as "Licencias de obras" in the saved submission.
        tester.executeAjaxEvent(FORM + ":" + department, "onchange");
        FormTester form = tester.newFormTester(FORM);
        form.select("fieldsPanel:documentTypeSelectRow:documentTypeSelectBorder:documentTypeSelect", 1);
        form.submit("okButton");
        tester.assertRenderedPage(SubmissionListPage.class);
        String number = String.format("%04d", last + 1);
        SubmissionDTO saved = find(number);
        // The sender name was never typed in the form, so it comes from the signed-in user.
        assertEquals("Hugo Ingreso Emisor", saved.getSenderName());
        assertEquals("Licencias de obras", saved.getDocumentType());
        assertEquals(SubmissionStateDTO.DRAFT, saved.getState());

        // Saved again unchanged, it keeps its document type; another submission's number is refused.
        openDetail(FormMode.EDIT, saved.getIdEntity());
        tester.newFormTester(FORM).submit("okButton");
        assertEquals("Licencias de obras", find(number).getDocumentType());
        // Reopened in edit mode to try the duplicate check from the screen.
        openDetail(FormMode.EDIT, saved.getIdEntity());
        form = tester.newFormTester(FORM);
        form.setValue("fieldsPanel:accessionNumberBorder:accessionNumber", "N-TAKEN");
        form.submit("okButton");
        // "N-TAKEN" belongs to another submission, so the save is refused and the number stays
        // unchanged. "N_TAKEN" is a different number, so it saves without error.
        tester.assertErrorMessages(new String[] { "Ya existe otra remisión con el número de ingreso N-TAKEN." });
        assertEquals(number, find(number).getAccessionNumber());
        form = tester.newFormTester(FORM);
        form.setValue("fieldsPanel:accessionNumberBorder:accessionNumber", "N_TAKEN");
        form.submit("okButton");
        tester.assertNoErrorMessage();
        assertEquals("N_TAKEN", service().getEntity(saved.getIdEntity()).getAccessionNumber());
    }

    @Test
    public void detailLinesAreAddedWithTheirOrderPaddedWhenTheDetailsTableIsOn() {
        SubmissionDTO submission = save("D-LINES", SubmissionStateDTO.DRAFT, "Hacienda");
        signIn("emisor.ingreso");
        openDetail(FormMode.EDIT, submission.getIdEntity());
        // The details table is hidden while the property is unset.
        tester.assertInvisible(FORM + ":fieldsPanel:submissionDetails");

        // With the property set to false the table shows, and its new-value link opens the line
        // form.
        System.setProperty("desar.submissionTableDisabled", "false");
        openDetail(FormMode.EDIT, submission.getIdEntity());
        String details = FORM + ":fieldsPanel:submissionDetails";
        tester.clickLink(details + ":detailsTable:newValue");
        FormTester form = tester.newFormTester(FORM);
        String line = "fieldsPanel:submissionDetails:detailFieldsPanel:detailForm:";
        // "7a" fails the order pattern. "7" passes and is stored padded to three digits, as "007",
        // once the whole form is saved.
        form.setValue(line + "orderBorder:idOrder", "7a");
        form.submit(line + "detailAdd");
        tester.assertContains("no concuerda con el patrón");
        form = tester.newFormTester(FORM);
        form.setValue(line + "orderBorder:idOrder", "7");
        form.setValue(line + "descriptionBorder:description", "Licencias de obras");
        form.submit(line + "detailAdd");
        tester.assertContains("Licencias de obras");
        tester.newFormTester(FORM).submit("okButton");
        SubmissionDTO saved = find("D-LINES");
        assertEquals(1, saved.getDetails().size());
        assertEquals("007", saved.getDetails().get(0).getIdOrder());
    }

    @Test
    public void importedSheetRowsBecomeRelatedDescriptionsOnceEvenWhenTheImportIsRepeated() throws IOException {
        SubmissionDTO submission = save("I-0001", SubmissionStateDTO.DRAFT, "Hacienda");
        // The attachment is set only on this copy, which is passed to the first import. The second
        // import works on the submission as read back from the service.
        submission.setAttachmentSource(service().getResourcesStore().store("rel.xls", sheet("REM-1", "REM-2")));
        signIn("emisor.ingreso");
        SubmissionUIService ui = context.getBean(SubmissionUIService.class);
        ResponsePageRef ref = ui.importSubmission(submission, new SubmissionQueryDef());
        assertEquals(ImportStatusPage.class, ref.getResponsePageClass());
        ui.importSubmission(find("I-0001"), new SubmissionQueryDef());
        // Counting catalogue entries whose MARC subfield 541$e holds the number gives 2, one per
        // sheet row, so the repeated import added nothing.
        SearchEngine engine = context.getBean(SearchEngine.class);
        assertEquals(2, engine.count(Collections.singletonList(
                SearchTermFactory.createSearchTerm(SearchTermType.MARC_SUBFIELD, "541$e:I-0001"))));

        // The status page reports both rows done, and its back link returns to the detail page,
        // which counts the related descriptions.
        tester.startPage(ref.getResponsePageClass(), ref.getResponseParameters());
        tester.assertContains("2 de 2 filas, terminada");
        tester.clickLink("back");
        tester.assertRenderedPage(SubmissionDetailPage.class);
        tester.assertContains("Ver 2 descripciones relacionadas");
        // A third catalogue item saved with the same accession number raises the count to 3 once
        // the page renders again.
        ItemOpacDTO described = new ItemOpacDTO();
        described.setSignature("REM-3");
        described.setAccessionNumber("I-0001");
        new TransactionTemplate(context.getBean(PlatformTransactionManager.class))
                .execute(status -> context.getBean(ItemOpacService.class).saveEntity(described));
        tester.startPage(tester.getLastRenderedPage());
        tester.assertContains("Ver 3 descripciones relacionadas");
        // After the import, the attachment field is not shown.
        assertFalse(tester.getLastRenderedPage().get(FORM + ":fieldsPanel:attachmentSourceBorder").isVisibleInHierarchy()
                && tester.getLastRenderedPage().get(FORM + ":fieldsPanel:attachmentSourceBorder:attachmentSource").isVisible());
    }

    /**
     * Builds an XLS workbook in memory: a header row, then one row per signature holding the
     * signature and an "Expediente" title. The workbook and output stream close after their bytes
     * are copied into the returned input stream.
     */
    private static ByteArrayInputStream sheet(String... signatures) throws IOException {
        try (Workbook workbook = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("Signatura");
            for (int i = 0; i < signatures.length; i++) {
                Row row = sheet.createRow(i + 1);
                row.createCell(0).setCellValue(signatures[i]);
                row.createCell(1).setCellValue("Expediente " + signatures[i]);
            }
            workbook.write(out);
            return new ByteArrayInputStream(out.toByteArray());
        }
    }
}
