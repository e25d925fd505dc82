/*
 * Drives the borrow screens through Wicket against a Spring web context that is started once for
 * the class and shared by every test, so rows stored by one test stay visible to the ones after
 * it. Each test first stores a lent item with lend, which saves a catalogue item and a borrow
 * request inside one transaction and reads back the borrow the save produced. It then signs in as
 * a user through ApplicationTester and checks pages reached directly or through the Director. The
 * tester is rebuilt for each sign-in, and the current one is destroyed after every test.
 */
package es.lorvaria.desar.request.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.item.ItemPage;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.ApplicationTester;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemResponseDTO;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.action.RequestAction;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.action.borrow.ItemBorrowDetailsPageRequest;
import es.lorvaria.desar.request.web.action.borrow.ItemBorrowSearchPageRequest;
import es.lorvaria.desar.request.web.panel.RequestEditPanel;
import es.lorvaria.desar.request.web.panel.borrow.BorrowEditPanel;
import es.lorvaria.desar.request.web.request.ItemsRequestDetailPage;
import es.lorvaria.desar.request.web.request.borrow.BorrowDetailPage;
import es.lorvaria.desar.request.web.request.borrow.BorrowListPage;

import java.util.Collections;
import java.util.Date;
import java.util.function.Supplier;

import javax.sql.DataSource;

import org.apache.wicket.Component;
import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.util.tester.FormTester;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.nubarchiva.commons.domain.ItemStateType;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.context.support.GenericWebApplicationContext;

/** Borrow list, borrow detail, their Director actions and the borrow panel of the catalogue item page. */
public class BorrowScreensTest {

    /**
     * Wicket component path of the borrow fields container inside the borrow edit panel; tests
     * append a child id such as "stateBorder:state".
     */
    private static final String FIELDS = "borrowEditPanel:borrowDetailPanel:form:fieldsPanel:borrowFieldsContainer:";

    /**
     * Static so one context serves all tests of the class; it is closed only after the last of
     * them.
     */
    private static GenericWebApplicationContext context;

    /**
     * Reassigned on each sign-in. stopApplication destroys only the current one, so a test that
     * switches users destroys the previous tester itself before replacing it.
     */
    private ApplicationTester tester;

    @BeforeClass
    public static void startContext() {
        context = ApplicationTester.startContext("borrows");
    }

    @AfterClass
    public static void stopContext() {
        context.close();
    }

    @After
    public void stopApplication() {
        tester.destroy();
    }

    private <T> T inSession(Supplier<T> work) {
        // Each call opens and commits its own transaction through the context's transaction
        // manager and returns what the work produced.
        return new TransactionTemplate(context.getBean(PlatformTransactionManager.class)).execute(status -> work.get());
    }

    /** A borrow request of the emisor "Ana Prestamo Emisora" resolved with the item lent; returns the borrow. */
    private ItemBorrowDTO lend(String signature) {
        // Everything runs in one transaction, so the saved item, the request and the borrow lookup
        // share a session.
        return inSession(() -> {
            ItemOpacDTO item = new ItemOpacDTO();
            item.setSignature(signature);
            item.setTitle("Expediente " + signature);
            item.setState(ItemStateType.DESCRIBED);
            // The saved item replaces the local one, so it carries the id that the request item
            // and the borrow lookup below depend on.
            item = context.getBean(ItemOpacService.class).saveEntity(item);
            IItemsRequestService requests = context.getBean(IItemsRequestService.class);
            ItemsRequestDTO request = requests.initNewEntity();
            request.setType(ItemsRequestType.BORROW);
            request.setPetitioner("Ana Prestamo Emisora");
            request.setDepartment("Hacienda");
            request.setRequestDate(new Date());
            ItemsRequestItemDTO requestItem = new ItemsRequestItemDTO();
            requestItem.setItem(item);
            request.getItems().add(requestItem);
            // The request is saved first and its only item (index 0) is then taken from the
            // returned copy, which holds the stored request item to be marked as lent.
            request = requests.saveEntity(request);
            requestItem = request.getItems().get(0);
            // No borrow is built here: after this second save the borrow is read back by item id,
            // so the helper relies on saving a BORROWED request item to create it.
            requestItem.setState(ItemsRequestItemState.BORROWED);
            requestItem.setBorrowDate(new Date());
            // The long literal keeps the product out of int range: 86,400,000 ms a day times 30
            // days is 2,592,000,000 ms, more than the int maximum of 2,147,483,647, so the limit
            // falls 30 days from now.
            requestItem.setReturnDateLimit(new Date(System.currentTimeMillis() + 86400000L * 30));
            requests.saveEntity(request);
            GetLastBorrowFromItemResponseDTO last = new GetLastBorrowFromItemResponseDTO();
            // The service fills in the response object it is given instead of returning one, so
            // the borrow is taken from last afterwards.
            context.getBean(IItemBorrowService.class).getLastBorrowFromItem(new GetLastBorrowFromItemRequestDTO(item.getIdEntity()), last);
            return last.getLastBorrowFromItem();
        });
    }

    private ItemBorrowDTO reload(ItemBorrowDTO borrow) {
        // Reads through a fresh transaction, so the result reflects what the page saved and not
        // the object the test still holds.
        return inSession(() -> context.getBean(IItemBorrowService.class).getEntity(borrow.getIdEntity()));
    }

    private ItemBorrowDetailsPageRequest details(ItemBorrowDTO borrow, FormMode mode) {
        // Builds the page request the Director turns into the borrow detail page, carrying the
        // borrow id and the form mode.
        ItemBorrowDetailsPageRequest request = new ItemBorrowDetailsPageRequest(new BorrowQueryDef());
        request.setIdEntity(borrow.getIdEntity());
        request.setFormMode(mode);
        return request;
    }

    @Test
    public void directorActionsReachTheBorrowPages() {
        ItemBorrowDTO borrow = lend("PREST/1");
        tester = new ApplicationTester(context).signIn("gestor.prestamos");
        BorrowQueryDef returned = new BorrowQueryDef();
        returned.addStatesTermIfValueNotNull(Collections.singletonList(ItemBorrowState.RETURNED));
        ResponsePageRef list = Director.get().getResponsePageClassAndSettings(RequestAction.SEARCH_BORROWS,
                new ItemBorrowSearchPageRequest(returned));
        assertEquals(BorrowListPage.class, list.getResponsePageClass());
        // The RETURNED state filter reaches the list page as the enum name in parameter "bs".
        assertEquals("RETURNED", list.getResponseParameters().getString("bs"));
        // getResponsePage yields a page instance to render directly, while
        // getResponsePageClassAndSettings below yields a class and parameters that the tester
        // starts afresh.
        tester.startPage(Director.get().getResponsePage(RequestAction.SHOW_BORROW_DETAILS, details(borrow, FormMode.VIEW)));
        tester.assertRenderedPage(BorrowDetailPage.class);
        ResponsePageRef detail = Director.get().getResponsePageClassAndSettings(RequestAction.SHOW_BORROW_DETAILS,
                details(borrow, FormMode.EDIT));
        tester.startPage(detail.getResponsePageClass(), detail.getResponseParameters());
        tester.assertRenderedPage(BorrowDetailPage.class);
        tester.assertContains("Expediente PREST/1");
        // In EDIT mode the state selector must be enabled, including through every parent.
        assertTrue(tester.getComponentFromLastRenderedPage(FIELDS + "stateBorder:state").isEnabledInHierarchy());
    }

    @Test
    public void borrowListShowsTheDefaultStatesAndOnlyTheEmisorsOwnBorrows() {
        ItemBorrowDTO lent = lend("PREST/2");
        ItemBorrowDTO back = lend("PREST/3");
        // The borrow of PREST/3 is marked RETURNED with a return date and saved in its own
        // transaction, so the default list should leave it out.
        back.setState(ItemBorrowState.RETURNED);
        back.setReturnDate(new Date());
        inSession(() -> context.getBean(IItemBorrowService.class).saveEntity(back));

        tester = new ApplicationTester(context).signIn("gestor.prestamos");
        // With no parameters the list uses its default states, and the assertion below shows
        // RETURNED is not among them.
        tester.startPage(BorrowListPage.class);
        tester.assertContains(lent.getItem().getSignature());
        // WicketTester has no negative form of assertContains, so absence is checked on the raw
        // response document.
        assertFalse(tester.getServletResponse().getDocument().contains("PREST/3"));
        PageParameters returned = new PageParameters();
        returned.put("bs", "RETURNED");
        tester.startPage(BorrowListPage.class, returned);
        tester.assertContains("PREST/3");
        // Opens the refine panel by Ajax and submits its clean button; the test only checks that
        // the list page renders again.
        tester.clickLink("borrowTablePanel:borrowTablePanel:refineBorrowLink", true);
        tester.newFormTester("borrowTablePanel:borrowTablePanel:refineBorrows:addFilterTerms:addFilterTermsForm").submit("cleanButton");
        tester.assertRenderedPage(BorrowListPage.class);
        tester.destroy();

        // The emisor user sees PREST/2 because lend stored it under that user's petitioner, while
        // emisor.externa must not see it.
        tester = new ApplicationTester(context).signIn("emisor.prestamo");
        tester.startPage(BorrowListPage.class);
        tester.assertContains("PREST/2");
        tester.destroy();
        tester = new ApplicationTester(context).signIn("emisor.externa");
        tester.startPage(BorrowListPage.class);
        assertFalse(tester.getServletResponse().getDocument().contains("PREST/2"));
    }

    @Test
    public void returningABorrowSetsItsReturnDateAndFreesTheItem() {
        ItemBorrowDTO borrow = lend("PREST/4");
        tester = new ApplicationTester(context).signIn("gestor.prestamos");
        tester.startPage(Director.get().getResponsePage(RequestAction.SHOW_BORROW_DETAILS, details(borrow, FormMode.EDIT)));
        // Following the request link must show the request with its petitioner field disabled.
        tester.clickLink(FIELDS + "requestDateBorder:borrowRequestLink", true);
        // visitChildren stops at the first TextField with id "petitioner" and returns it; if none
        // is found it returns null and the next line fails.
        Component petitioner = (Component) tester.getLastRenderedPage().visitChildren(TextField.class,
                (Component.IVisitor<Component>) c -> c.getId().equals("petitioner") ? c : Component.IVisitor.CONTINUE_TRAVERSAL);
        assertFalse(petitioner.isEnabled());
        FormTester form = tester.newFormTester("borrowEditPanel:borrowDetailPanel:form");
        // Picks choice index 1 of the state selector, which the assertions below show is RETURNED,
        // and fires its onchange so the Ajax update runs.
        form.select("fieldsPanel:borrowFieldsContainer:stateBorder:state", 1);
        tester.executeAjaxEvent(FIELDS + "stateBorder:state", "onchange");
        // After choosing the returned state the return-date-limit fields are hidden and a return
        // date is already filled in.
        tester.assertInvisible(FIELDS + "returnDateLimitContainer");
        assertNotNull(tester.getComponentFromLastRenderedPage(FIELDS + "returnDateContainer:returnDateBorder:returnDate")
                .getDefaultModelObject());
        // A fresh FormTester is taken after the Ajax round trip before further values are set and
        // the form is submitted.
        form = tester.newFormTester("borrowEditPanel:borrowDetailPanel:form");
        // The comment field is bound to the borrow's request, so it is checked later on
        // saved.getRequest().
        form.setValue("fieldsPanel:borrowFieldsContainer:archiveCommentsBorder:request.archiveComments", "Devuelto completo");
        form.submit("okButton");
        tester.assertRenderedPage(BorrowListPage.class);
        ItemBorrowDTO saved = reload(borrow);
        assertEquals(ItemBorrowState.RETURNED, saved.getState());
        assertNotNull(saved.getReturnDate());
        assertEquals("Devuelto completo", saved.getRequest().getArchiveComments());
        // Returning the borrow puts the item back to DESCRIBED, the state lend stored it with.
        assertEquals(ItemStateType.DESCRIBED, context.getBean(ItemOpacService.class).getItem(borrow.getItem().getIdEntity()).getState());

        // A lent request item without its own borrow date shows the returned borrow's dates.
        new JdbcTemplate(context.getBean(DataSource.class)).update("update items_request_item set borrow_date = null where id_item = ?",
                borrow.getItem().getIdEntity());
        // The JDBC update above bypasses Hibernate, so the session is cleared to make the next
        // page load the changed row instead of a cached entity.
        context.getBean(SessionFactory.class).getCurrentSession().clear();
        tester.startPage(new ItemsRequestDetailPage(new PageParameters(),
                new RequestEditPanel.RequestEditPanelSettings(borrow.getRequest().getIdEntity(), FormMode.VIEW)));
        // With the request item's own borrow date cleared, the request detail shows the return
        // wording taken from the returned borrow.
        tester.assertContains(", devuelto el ");
    }

    @Test
    public void itemPageShowsTheBorrowPanelToRequestUsersOnly() {
        ItemBorrowDTO borrow = lend("PREST/5");
        PageParameters item = new PageParameters();
        // The item page takes the catalogue id as the string parameter "id".
        item.put("id", String.valueOf(borrow.getItem().getIdEntity()));
        tester = new ApplicationTester(context).signIn("gestor.prestamos");
        tester.startPage(ItemPage.class, item);
        assertTrue(tester.getComponentFromLastRenderedPage("detail:itemDetailBorrowExtendedPanel") instanceof BorrowEditPanel);
        tester.assertContains("Ana Prestamo Emisora");
        tester.destroy();
        tester = new ApplicationTester(context).signIn("informes");
        tester.startPage(ItemPage.class, item);
        tester.assertInvisible("detail:itemDetailBorrowExtendedPanel");
    }
}
