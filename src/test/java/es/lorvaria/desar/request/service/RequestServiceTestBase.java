/*
 * Test base that starts the program's Spring configuration against an in-memory H2 database and
 * gives subclasses the request, borrow and catalogue item services. The helpers chain: newItem
 * stores a catalogue item with a distinct signature, saveNewRequest stores a request of the given
 * type holding such items, and stateOf reads an item's current state back through the service.
 * inSession wraps work in a transaction of its own, so a read made through it sees what earlier
 * committed calls stored.
 */
package es.lorvaria.desar.request.service;

import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.runner.RunWith;
import org.nubarchiva.commons.domain.ItemStateType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/** The program's Spring files on an in-memory database; each service call runs in its own transaction. */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext-host.xml")
public abstract class RequestServiceTestBase {

    static {
        // Set in a static initializer so the property is in place before the Spring runner builds
        // the context; DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive for the whole JVM
        // instead of dropping it when its last connection closes.
        System.setProperty("desar.db.url", "jdbc:h2:mem:request;DB_CLOSE_DELAY=-1");
    }

    /**
     * Static, so it is shared by every test and subclass in the JVM: the first newItem call gives
     * PRUEBA/1, the next PRUEBA/2, and so on.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    @Autowired
    protected IItemsRequestService itemsRequestService;

    @Autowired
    protected IItemBorrowService itemBorrowService;

    @Autowired
    protected ItemOpacService itemOpacService;

    @Autowired
    private PlatformTransactionManager transactionManager;

    /** Reads that the web runs inside its open session. */
    protected <T> T inSession(Supplier<T> work) {
        // A TransactionTemplate with default settings commits when the supplier returns and rolls
        // back if it throws a runtime exception; execute hands back the supplier's result.
        return new TransactionTemplate(transactionManager).execute(status -> work.get());
    }

    protected ItemOpacDTO newItem(ItemStateType state) {
        ItemOpacDTO item = new ItemOpacDTO();
        item.setSignature("PRUEBA/" + SEQUENCE.incrementAndGet());
        item.setState(state);
        item.setRecordCenter("Archivo Central");
        // Returns the stored DTO rather than the local one, so callers hold the id that stateOf
        // and saveNewRequest need.
        return itemOpacService.saveEntity(item);
    }

    /** A stored request of the type, its items UNATTENDED, as the request screen saves it. */
    protected ItemsRequestDTO saveNewRequest(ItemsRequestType type, String petitioner, ItemOpacDTO... items) {
        // Starts from initNewEntity so the request carries the service's defaults and an item list
        // that can be added to below.
        ItemsRequestDTO request = itemsRequestService.initNewEntity();
        request.setType(type);
        request.setPetitioner(petitioner);
        request.setDepartment("Urbanismo");
        request.setRequestDate(new java.util.Date());
        // With no items passed, the request is stored empty.
        for (ItemOpacDTO item : items) {
            ItemsRequestItemDTO requestItem = new ItemsRequestItemDTO();
            requestItem.setItem(item);
            request.getItems().add(requestItem);
        }
        return itemsRequestService.saveEntity(request);
    }

    protected ItemStateType stateOf(ItemOpacDTO item) {
        // Reads the item again by id instead of trusting the state held by the DTO passed in,
        // which may be out of date after later service calls.
        return itemOpacService.getItem(item.getIdEntity()).getState();
    }
}
