/*
 * Saves three requests before each test under a department name unique to that test, so searches
 * limited to that department see no other test's rows. The petitioners helper runs both the
 * request search and its count with the given filters and checks that they agree, and the borrows
 * helper does the same for the borrow list. The tests cover date, state, priority and type
 * filters, login and name matching, the emisor and receiver groups, ordering and paging over ties,
 * and the borrow filters.
 */
package es.lorvaria.desar.request.service;

import static org.junit.Assert.assertEquals;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsCountResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsCountResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsResponseDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsBorrowParameters;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.type.ItemsRequestParameters;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.nubarchiva.commons.domain.ItemStateType;

/** The request and borrow list filters, on requests of one department of their own. */
public class RequestSearchTest extends RequestServiceTestBase {

    private String department;

    /**
     * Midnight at the start of that day in the system time zone, so 2024-02-15 gives
     * 2024-02-15T00:00 local time.
     */
    private static Date day(String isoDate) {
        return Date.from(LocalDate.parse(isoDate).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private void save(String petitioner, String isoDate, ItemsRequestState state, ItemsRequestType type, String priority) {
        ItemsRequestDTO request = itemsRequestService.initNewEntity();
        request.setPetitioner(petitioner);
        request.setDepartment(department);
        request.setRequestDate(day(isoDate));
        request.setState(state);
        request.setType(type);
        request.setPriority(priority);
        // Only ACCEPTED requests get a resolution date, equal to the request date.
        if (state == ItemsRequestState.ACCEPTED) {
            request.setResolutionDate(day(isoDate));
        }
        itemsRequestService.saveEntity(request);
    }

    @Before
    public void threeRequests() {
        // nanoTime makes the department differ between tests that share one database.
        department = "Filtros " + System.nanoTime();
        // Request dates run January, February, March; only the February one is accepted, and only
        // the March one has priority Alta.
        save("ana.garcia", "2024-01-10", ItemsRequestState.REQUESTED, ItemsRequestType.REQUEST, "Normal");
        save("Ana García López", "2024-02-15", ItemsRequestState.ACCEPTED, ItemsRequestType.EXTERNAL_REQUEST, "Normal");
        save("luis.perez", "2024-03-20", ItemsRequestState.REJECTED, ItemsRequestType.REQUEST, "Alta");
    }

    /** Petitioners found with the user filter of this department plus the given filters. */
    private List<String> petitioners(Consumer<SearchItemsRequestsRequestDTO> filters) {
        SearchItemsRequestsRequestDTO search = new SearchItemsRequestsRequestDTO();
        // Sorted ascending by request date, so expected lists read January, February, March; count
        // -1 asks for every match, which the size check below relies on.
        search.setOrderBy("requestDate");
        search.setAscending(true);
        search.setCount(-1);
        // Given in upper case, so the search must match the department regardless of case to find
        // anything.
        search.getUserItemsRequestParameters().setDepartment(department.toUpperCase());
        filters.accept(search);
        SearchItemsRequestsResponseDTO found = new SearchItemsRequestsResponseDTO();
        itemsRequestService.searchItemsRequests(search, found);
        SearchItemsRequestsCountResponseDTO count = new SearchItemsRequestsCountResponseDTO();
        itemsRequestService.searchItemsRequestsCount(search, count);
        List<String> names = found.getFoundRequests().stream().map(ItemsRequestDTO::getPetitioner).collect(Collectors.toList());
        // Compared only when the page starts at the first result, since a page that starts later
        // holds fewer rows than the total.
        if (search.getFirst() <= 0) {
            assertEquals(names.size(), count.getNumberOfFoundRequests());
        }
        return names;
    }

    private List<String> petitionersForUser(Consumer<ItemsRequestParameters> user) {
        return petitioners(search -> user.accept(search.getUserItemsRequestParameters()));
    }

    @Test
    public void datesStatesPriorityAndType() {
        // 1 February to 31 March keeps the requests of 15 February and 20 March; the setters
        // return the parameters, so they chain.
        assertEquals(List.of("Ana García López", "luis.perez"),
                petitionersForUser(user -> user.setStartRequestTime(day("2024-02-01")).setEndRequestTime(day("2024-03-31"))));
        assertEquals(List.of("ana.garcia"), petitionersForUser(user -> user.setEndRequestTime(day("2024-01-31"))));
        assertEquals(List.of("luis.perez"), petitionersForUser(user -> user.setStartRequestTime(day("2024-03-01"))));
        // Only the accepted request has a resolution date, so it alone falls after 1 January.
        assertEquals(List.of("Ana García López"), petitionersForUser(user -> user.setStartResolutionDate(day("2024-01-01"))));
        assertEquals(List.of("ana.garcia", "luis.perez"),
                petitionersForUser(user -> user.setStates(new ItemsRequestState[] {ItemsRequestState.REQUESTED, ItemsRequestState.REJECTED})));
        // An empty state array filters nothing, so all three requests come back.
        assertEquals(3, petitionersForUser(user -> user.setStates(new ItemsRequestState[0])).size());
        // ALTA finds Alta, so the priority match ignores case.
        assertEquals(List.of("luis.perez"), petitionersForUser(user -> user.setPriority("ALTA")));
        assertEquals(List.of("Ana García López"), petitionersForUser(user -> user.setRequestType(ItemsRequestType.EXTERNAL_REQUEST)));
    }

    @Test
    public void petitionerByLoginAndName() {
        // login alone: part of the petitioner, any case
        assertEquals(List.of("ana.garcia", "Ana García López"), petitionersForUser(user -> user.setLogin("ANA")));
        // name alone: the whole petitioner
        assertEquals(List.of(), petitionersForUser(user -> user.setName("García")));
        // Matches only when the whole petitioner equals the name, ignoring case.
        assertEquals(List.of("Ana García López"), petitionersForUser(user -> user.setName("ana garcía lópez")));
        // both: the whole petitioner is either of them
        assertEquals(List.of("ana.garcia", "Ana García López"),
                petitionersForUser(user -> user.setLogin("ana.garcia").setName("Ana García López")));
        // Neither ana nor García equals a whole petitioner, so nothing matches, although login ana
        // alone finds two.
        assertEquals(List.of(), petitionersForUser(user -> user.setLogin("ana").setName("García")));
    }

    @Test
    public void userAndEitherEmisorOrReceiverOrderAndPage() {
        // Emisor REQUESTED finds the January request and receiver EXTERNAL_REQUEST finds the
        // February one; the result holds both.
        assertEquals(List.of("ana.garcia", "Ana García López"), petitioners(search -> {
            search.getEmisorItemsRequestParameters().setStates(new ItemsRequestState[] {ItemsRequestState.REQUESTED});
            search.getReceiverItemsRequestParameters().setRequestType(ItemsRequestType.EXTERNAL_REQUEST);
        }));
        // a group with no filter lets every request through
        assertEquals(3, petitioners(search -> search.getEmisorItemsRequestParameters().setPriority("Alta")).size());
        // Both groups pick only the March request, so it alone is left.
        assertEquals(List.of("luis.perez"), petitioners(search -> {
            search.getEmisorItemsRequestParameters().setPriority("Alta");
            search.getReceiverItemsRequestParameters().setLogin("luis");
        }));
        assertEquals(List.of("Ana García López"), petitioners(search -> {
            // Descending order gives March, February, January; skipping one and taking one leaves
            // the February request.
            search.setAscending(false);
            search.setFirst(1);
            search.setCount(1);
        }));
    }

    @Test
    public void pagesSortedByAPetitionerOfManyRequestsShowEachRequestOnce() {
        // Nine more requests with one petitioner and one date make twelve in the department, many
        // of them tied on the sort key.
        for (int i = 0; i < 9; i++) {
            save("marta.lopez", "2024-04-01", ItemsRequestState.REQUESTED, ItemsRequestType.REQUEST, "Normal");
        }
        Set<Integer> ids = new HashSet<>();
        // Pages of ten at offsets 0 and 10 should cover 10 + 2 requests.
        for (int first : new int[] {0, 10}) {
            SearchItemsRequestsRequestDTO search = new SearchItemsRequestsRequestDTO();
            search.setOrderBy("petitioner");
            search.setAscending(true);
            search.setFirst(first);
            search.setCount(10);
            search.getUserItemsRequestParameters().setDepartment(department);
            SearchItemsRequestsResponseDTO found = new SearchItemsRequestsResponseDTO();
            itemsRequestService.searchItemsRequests(search, found);
            found.getFoundRequests().forEach(request -> ids.add(request.getIdEntity()));
        }
        // Twelve distinct ids mean no request was repeated or skipped across the two pages.
        assertEquals(12, ids.size());
    }

    @Test
    public void borrowListFilters() {
        ItemOpacDTO item = newItem(ItemStateType.DESCRIBED);
        ItemsRequestDTO request = saveNewRequest(ItemsRequestType.BORROW, "marta.lopez", item);
        // Moved into this test's department, so the department-limited borrow search finds it.
        request.setDepartment(department);
        // Marking the item BORROWED with a borrow date of 6 May makes the save create a borrow
        // dated that day.
        request.getItems().get(0).setState(ItemsRequestItemState.BORROWED);
        request.getItems().get(0).setBorrowDate(day("2024-05-06"));
        itemsRequestService.saveEntity(request);

        // The search text is the signature in lower case; the second argument sets the order, here
        // over a function and over nested properties.
        assertEquals(1, borrows(p -> p.setSearchText(item.getSignature().toLowerCase()), "lower(request.petitioner),borrowDate").size());
        assertEquals(1, borrows(p -> p.setRecordCenter("ARCHIVO CENTRAL"), "borrowedItem.signature").size());
        // The new borrow is not RETURNED, so this state filter finds none.
        assertEquals(0, borrows(p -> p.setStates(new ItemBorrowState[] {ItemBorrowState.RETURNED}), null).size());
        // The borrow of 6 May falls inside a range starting 6 May and outside one ending 5 May.
        assertEquals(1, borrows(p -> p.setBorrowDateInit(day("2024-05-06")), "returnDate").size());
        assertEquals(0, borrows(p -> p.setBorrowDateEnd(day("2024-05-05")), null).size());
        // MARTA finds the lower-case login, so the login match ignores case.
        assertEquals(1, borrows(p -> p.setLogin("MARTA"), "request.requestDate").size());
    }

    /**
     * Runs the search and the count inside one inSession call and checks that they agree, which
     * holds because count -1 returns every match.
     */
    private List<ItemBorrowDTO> borrows(Consumer<ItemsBorrowParameters> filters, String orderBy) {
        SearchBorrowsRequestDTO search = new SearchBorrowsRequestDTO();
        search.setOrderBy(orderBy);
        search.setCount(-1);
        search.getUserBorrowsRequestParameters().setDepartment(department);
        filters.accept(search.getUserBorrowsRequestParameters());
        SearchBorrowsResponseDTO found = new SearchBorrowsResponseDTO();
        SearchBorrowsCountResponseDTO count = new SearchBorrowsCountResponseDTO();
        inSession(() -> {
            itemBorrowService.searchBorrows(search, found);
            itemBorrowService.searchBorrowsCount(search, count);
            return null;
        });
        assertEquals(found.getFoundBorrows().size(), count.getNumberOfFoundBorrows());
        return found.getFoundBorrows();
    }
}
