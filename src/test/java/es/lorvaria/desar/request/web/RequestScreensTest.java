/*
 * Runs the request screens through Wicket as signed-in users would: the home list, filtering,
 * creating and editing requests, lending from an item row, refused deletion, and building requests
 * from the catalogue. A single Spring web context serves every test of the class, so rows saved by
 * one test remain for the others, and expected counts are taken from SQL on the same database
 * rather than fixed. saveRequest stores fixtures in a transaction of its own, and count checks the
 * results directly in the items_request table. Several tests use catalogue items by fixed id and
 * so depend on those items already being stored. Tests that change behaviour through system
 * properties clear them in finally blocks so later tests do not see them.
 */
package es.lorvaria.desar.request.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.item.ItemPage;
import es.aragon.dgpc.opac.web.query.Query;
import es.aragon.dgpc.opac.web.results.SearchResultsPage;
import es.aragon.dgpc.opac.web.session.SearchHistory;
import es.lorvaria.desar.ApplicationTester;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.action.RequestAction;
import es.lorvaria.desar.request.web.action.request.ItemsRequestsSearchPageRequest;
import es.lorvaria.desar.request.web.panel.RequestEditPanel;
import es.lorvaria.desar.request.web.request.ItemsRequestDetailPage;
import es.lorvaria.desar.request.web.request.ItemsRequestListPage;

import java.util.Date;
import java.util.function.Supplier;

import org.apache.wicket.Component;
import org.apache.wicket.PageParameters;
import org.apache.wicket.extensions.markup.html.repeater.data.table.DataTable;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.protocol.http.request.WebRequestCodingStrategy;
import org.apache.wicket.util.tester.FormTester;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nubarchiva.app.web.SignInPage;
import org.nubarchiva.commons.domain.ItemStateType;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.support.GenericWebApplicationContext;

import es.aragon.web.wicket.template.FormMode;

/** The request screens as their users run them: list, new, edit with item rows, delete, and from the catalogue. */
public class RequestScreensTest {

    /**
     * Path of the request list's data table; row and cell indexes are appended to reach links in a
     * row.
     */
    private static final String TABLE = "requestTablePanel:requestTablePanel:dataTable:table";
    /**
     * Path of the form on the request detail page, used both for field values and for row links in
     * its item table.
     */
    private static final String EDIT_FORM = "requestEditPanel:requestDetailPanel:form";

    private static GenericWebApplicationContext context;

    private ApplicationTester tester;

    @BeforeClass
    public static void start() {
        context = ApplicationTester.startContext("requestScreens");
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @After
    public void destroy() {
        tester.destroy();
    }

    private <T> T inTransaction(Supplier<T> work) {
        return new TransactionTemplate(context.getBean(PlatformTransactionManager.class))
                .execute(status -> work.get());
    }

    private IItemsRequestService requests() {
        // Looks the service up by bean name as well as type.
        return context.getBean("itemsRequestService", IItemsRequestService.class);
    }

    /**
     * Stores a request for the given petitioner and state, adding each id as an UNATTENDED item;
     * each id must belong to a stored catalogue item, since getItem looks it up.
     */
    private ItemsRequestDTO saveRequest(String petitioner, ItemsRequestState state, Integer... itemIds) {
        return inTransaction(() -> {
            ItemsRequestDTO request = requests().initNewEntity();
            request.setPetitioner(petitioner);
            request.setDepartment("Hacienda");
            request.setRequestDate(new Date());
            request.setState(state);
            request.setDescription("Solicitud de " + petitioner);
            for (Integer id : itemIds) {
                ItemsRequestItemDTO item = new ItemsRequestItemDTO();
                item.setItem(context.getBean(ItemOpacService.class).getItem(id));
                item.setState(ItemsRequestItemState.UNATTENDED);
                request.getItems().add(item);
            }
            return requests().saveEntity(request);
        });
    }

    private int rows() {
        // Row count of the data table on the last rendered page; the cast fails if TABLE is not a
        // DataTable there.
        return ((DataTable<?>) tester.getComponentFromLastRenderedPage(TABLE)).getRowCount();
    }

    /**
     * The where text is appended to the query and the args fill its ? placeholders in order, for
     * example count("state = ?", "RESOLVED").
     */
    private int count(String where, Object... args) {
        return new JdbcTemplate(context.getBean(javax.sql.DataSource.class))
                .queryForObject("select count(*) from items_request where " + where, Integer.class, args);
    }

    @Test
    public void homeIsTheRequestListAndRequestPagesNeedARequestRole() {
        // Signing in lands on the request list, which shows it is the home page for this user.
        tester = new ApplicationTester(context).signIn("emisor.prestamo");
        tester.assertRenderedPage(ItemsRequestListPage.class);
        // The "requestNew" path must be mounted in the application's URL coding strategy.
        assertNotNull(((WebRequestCodingStrategy) tester.getApplication().getRequestCycleProcessor().getRequestCodingStrategy())
                .urlCodingStrategyForPath("requestNew"));
        assertSame(ItemsRequestListPage.class, Director.get().getResponsePageClassAndSettings(RequestAction.SEARCH_REQUESTS,
                new ItemsRequestsSearchPageRequest()).getResponsePageClass());
        tester.destroy();

        // A user without a request role is sent to the sign-in page when opening the list.
        tester = new ApplicationTester(context).signIn("emisor.ingreso");
        tester.startPage(ItemsRequestListPage.class);
        tester.assertRenderedPage(SignInPage.class);
    }

    @Test
    public void anEmisorListsOnlyOwnRequestsAndAReceiverFiltersByState() {
        // Three requests are saved, but other tests may have stored more, so each expectation
        // below is counted from the table.
        saveRequest("Ana Prestamo Emisora", ItemsRequestState.REQUESTED);
        saveRequest("Otra Persona", ItemsRequestState.REQUESTED);
        saveRequest("Otra Persona", ItemsRequestState.RESOLVED);
        tester = new ApplicationTester(context).signIn("emisor.prestamo");
        int own = rows();
        tester.destroy();

        tester = new ApplicationTester(context).signIn("receptor.prestamo");
        int open = rows();
        // The receiver's list filtered through the "rs" parameter to RESOLVED.
        tester.startPage(ItemsRequestListPage.class, new PageParameters("rs=RESOLVED"));
        int resolved = rows();
        tester.assertVisible("requestTablePanel:requestTablePanel:dataTable:export");
        assertEquals(count("petitioner = ? and state in (?, ?, ?)", "Ana Prestamo Emisora", "REQUESTED", "ACCEPTED", "REJECTED"), own);
        // The receiver's default list holds requests of any petitioner that are REQUESTED or
        // ACCEPTED.
        assertEquals(count("state in (?, ?)", "REQUESTED", "ACCEPTED"), open);
        assertEquals(count("state = ?", "RESOLVED"), resolved);
        tester.clickLink("requestTablePanel:requestTablePanel:refineRequestLink", true);
        // Submitting clean in the refine form must bring back the list page.
        tester.newFormTester("requestTablePanel:requestTablePanel:refineRequests:addFilterTermsForm").submit("cleanButton");
        tester.assertRenderedPage(ItemsRequestListPage.class);
    }

    @Test
    public void aNewRequestIsSavedWithTheUserAsPetitioner() {
        tester = new ApplicationTester(context).signIn("emisor.prestamo");
        // Started with no parameters, the detail page opens a new request.
        tester.startPage(ItemsRequestDetailPage.class);
        FormTester form = tester.newFormTester(EDIT_FORM);
        form.setValue("fieldsPanel:descriptionBorder:description", "Planos del ensanche");
        form.submit("okButton");
        tester.assertNoErrorMessage();
        tester.assertRenderedPage(ItemsRequestListPage.class);
        // The petitioner is filled in from the signed-in user, and the count is 1 only while no
        // other test stores this description.
        assertEquals(1, count("description = ? and petitioner = ?", "Planos del ensanche", "Ana Prestamo Emisora"));
    }

    @Test
    public void aReceiverLendsAnItemOfARequestFromItsRowAndTheRequestCannotBeDeletedThen() {
        // Relies on an item with id 5 already being stored.
        ItemsRequestDTO request = saveRequest("Ana Prestamo Emisora", ItemsRequestState.REQUESTED, 5);
        tester = new ApplicationTester(context).signIn("receptor.prestamo");
        tester.startPage(new ItemsRequestDetailPage(new PageParameters(),
                new RequestEditPanel.RequestEditPanelSettings(request.getIdEntity(), FormMode.EDIT)));
        // The edit link in cell 4 of the first item row opens the modal window by Ajax.
        tester.clickLink(EDIT_FORM + ":fieldsPanel:table:body:rows:1:cells:4:cell:editLink", true);
        FormTester modal = tester.newFormTester("modalWindow:content:form");
        // State choice 0 in the modal is picked and applied; resolving the request afterwards must
        // leave item 5 BORROWED, as asserted below.
        modal.select("selectPanelContainer:stateBorder:state", 0);
        tester.executeAjaxEvent("modalWindow:content:form:selectPanelContainer:stateBorder:state", "onchange");
        tester.executeAjaxEvent("modalWindow:content:form:selectButton", "onclick");
        FormTester form = tester.newFormTester(EDIT_FORM);
        form.setValue("fieldsPanel:stateBorder:state", "RESOLVED");
        form.submit("okButton");
        tester.assertNoErrorMessage();
        assertEquals(ItemStateType.BORROWED, context.getBean(ItemOpacService.class).getItem(5).getState());

        PageParameters resolvedOfAna = new PageParameters();
        resolvedOfAna.put("rs", "RESOLVED");
        // Narrows the list to resolved requests with petitioner "Ana"; the error text with this
        // request's id shows that row 1 is this request.
        resolvedOfAna.put("rpe", "Ana");
        tester.startPage(ItemsRequestListPage.class, resolvedOfAna);
        tester.clickLink(TABLE + ":body:rows:1:cells:8:cell:deleteLink");
        // Deletion is refused because the request now has one borrow.
        tester.assertErrorMessages(new String[] { "La solicitud " + request.getIdEntity() + " no se puede borrar: tiene 1 préstamo(s)." });
    }

    @Test
    public void aRequestIsCreatedFromACatalogueItem() {
        tester = new ApplicationTester(context).signIn("emisor.prestamo");
        // The first head link of the item page starts a request for item 8, and the modal's select
        // button stores it.
        tester.startPage(ItemPage.class, new PageParameters("id=8"));
        tester.clickLink("headLinks:0:headLink:link", true);
        tester.executeAjaxEvent("modalWindow:content:form:selectButton", "onclick");
        // Exactly one request item row for item 8 is expected, so no other test may use that item.
        assertEquals(1, inTransaction(() -> new JdbcTemplate(context.getBean(javax.sql.DataSource.class))
                .queryForObject("select count(*) from items_request_item where id_item = ?", Integer.class, 8)).intValue());
    }

    /**
     * At least the request saved here must appear among the existing requests, and a start date of
     * 01/01/2100 must leave none.
     */
    @Test
    public void theExistingRequestsOfTheCatalogueModalFollowTheDateFilter() {
        saveRequest("Ana Prestamo Emisora", ItemsRequestState.REQUESTED);
        tester = new ApplicationTester(context).signIn("emisor.prestamo");
        tester.startPage(ItemPage.class, new PageParameters("id=7"));
        tester.clickLink("headLinks:0:headLink:link", true);
        String panel = "modalWindow:content:form:selectPanelContainer:";
        tester.clickLink(panel + "existentLinkContainer:searchExistentRequestLink", true);
        String table = panel + "requestTable:radioGroup:dataTable";
        assertEquals(true, ((DataTable<?>) tester.getComponentFromLastRenderedPage(table)).getRowCount() > 0);
        tester.clickLink(panel + "requestTable:refineRequestLink", true);
        FormTester filter = tester.newFormTester(panel + "requestTable:refineRequests:addFilterTermsForm");
        filter.setValue("dateFrom", "01/01/2100");
        tester.executeAjaxEvent(panel + "requestTable:refineRequests:addFilterTermsForm:searchButton", "onclick");
        assertEquals(0, ((DataTable<?>) tester.getComponentFromLastRenderedPage(table)).getRowCount());
    }

    @Test
    public void anExistingRequestChosenInTheCatalogueModalCountsTheItemsItHeld() {
        Integer id = saveRequest("Ana Prestamo Emisora", ItemsRequestState.REQUESTED, 1, 2).getIdEntity();
        tester = new ApplicationTester(context).signIn("emisor.prestamo");
        tester.startPage(SearchResultsPage.class);
        // The selection is made on the query that the search history returns for empty parameters,
        // the same definition the results page was started with.
        Query query = context.getBean(SearchHistory.class).query(QueryDef.fromPageParameters(new PageParameters()));
        query.select(3);
        query.select(4);
        tester.clickLink("headLinks:0:headLink:link", true);
        String form = "modalWindow:content:form";
        tester.clickLink(form + ":selectPanelContainer:existentLinkContainer:searchExistentRequestLink", true);
        Radio<?> radio = (Radio<?>) tester.getLastRenderedPage().visitChildren(Radio.class,
                (Component.IVisitor<Component>) c -> id.equals(c.getDefaultModelObject()) ? c : Component.IVisitor.CONTINUE_TRAVERSAL);
        tester.newFormTester(form).setValue("selectPanelContainer:requestTable:radioGroup", radio.getValue());
        tester.executeAjaxEvent(form + ":selectButton", "onclick");
        // Items 3 and 4 are the two new ones and items 1 and 2 the two the request already held.
        tester.assertLabel(form + ":selectPanelContainer:numberOfSelectedItemsLabel",
                "Ha seleccionado 2 nuevas descripciones para añadirlas a las 2 ya existentes en su solicitud");
    }

    @Test
    public void itemsAddedToARequestFromTheCatalogueKeepItsPriority() {
        ItemsRequestDTO request = saveRequest("Ana Prestamo Emisora", ItemsRequestState.REQUESTED, 1);
        request.setPriority("Urgente");
        inTransaction(() -> requests().saveEntity(request));
        // Set before signing in and cleared in the finally block, so only this test sees them.
        System.setProperty("request.priorityUserListValue", "1");
        System.setProperty("request.priorityDefaultUserListValue", "Normal");
        try {
            tester = new ApplicationTester(context).signIn("receptor.prestamo");
            // The p.ID_REQUEST parameter points the results page at the existing request.
            PageParameters toRequest = new PageParameters("p.ID_REQUEST=" + request.getIdEntity());
            tester.startPage(SearchResultsPage.class, toRequest);
            context.getBean(SearchHistory.class).query(QueryDef.fromPageParameters(toRequest)).select(2);
            tester.clickLink("headLinks:0:headLink:link", true);
            tester.executeAjaxEvent("modalWindow:content:form:selectButton", "onclick");
            ItemsRequestDTO saved = requests().getEntity(request.getIdEntity());
            // Two items: item 1 from saveRequest and item 2 added through the catalogue.
            assertEquals(2, saved.getItems().size());
            assertEquals("Urgente", saved.getPriority());
        } finally {
            System.clearProperty("request.priorityUserListValue");
            System.clearProperty("request.priorityDefaultUserListValue");
        }
    }

    @Test
    public void aBorrowedItemIsRefusedWhenBorrowedItemsMayNotBeRequested() {
        ItemOpacService items = context.getBean(ItemOpacService.class);
        // Item 6 is stored as BORROWED before borrowed items are forbidden through the property
        // below.
        inTransaction(() -> {
            ItemOpacDTO item = items.getItem(6);
            item.setState(ItemStateType.BORROWED);
            return items.saveEntity(item);
        });
        System.setProperty("opac.request.allowBorrowed", "false");
        try {
            tester = new ApplicationTester(context).signIn("emisor.prestamo");
            tester.startPage(SearchResultsPage.class);
            context.getBean(SearchHistory.class).query(QueryDef.fromPageParameters(new PageParameters())).select(6);
            tester.clickLink("headLinks:0:headLink:link", true);
            // Asking for the borrowed item shows the refusal message and hides the modal's select
            // button, so no request can be made from it.
            tester.assertErrorMessages(new String[] { "No se pueden solicitar documentos prestados." });
            tester.assertInvisible("modalWindow:content:form:selectButton");
        } finally {
            System.clearProperty("opac.request.allowBorrowed");
        }
    }
}
