/*
 * Checks the items request service's lending rules on the database of RequestServiceTestBase.
 * Saving a request item as BORROWED marks its item borrowed and creates a borrow, and turning it
 * back or rejecting the request undoes both. Other tests cover the item states that block lending,
 * which request types lend, resolving and rejecting whole requests, deleting a borrow and the
 * vetoes on deleting items. Each test edits request item states on the DTO with setItemState and
 * then calls saveEntity, which is where the service acts; borrow reads go through inSession.
 */
package es.lorvaria.desar.request.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.service.ServiceException;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.service.dto.borrow.BorrowItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.BorrowItemsResponseDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.nubarchiva.commons.domain.ItemStateType;

public class ItemsRequestServiceTest extends RequestServiceTestBase {

    /**
     * Milliseconds in a day, 86,400,000; the long suffix keeps 30 * DAY = 2,592,000,000 from
     * overflowing int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Changes every request item pointing at the given item, matched by id, and only on the DTO;
     * nothing is stored until saveEntity.
     */
    private void setItemState(ItemsRequestDTO request, ItemOpacDTO item, ItemsRequestItemState state) {
        for (ItemsRequestItemDTO requestItem : request.getItems()) {
            if (requestItem.getItem().getIdEntity().equals(item.getIdEntity())) {
                requestItem.setState(state);
                // Only BORROWED gets a borrow date of now and a return limit 30 days later; other
                // states clear both.
                requestItem.setBorrowDate(state == ItemsRequestItemState.BORROWED ? new Date() : null);
                requestItem.setReturnDateLimit(state == ItemsRequestItemState.BORROWED ? new Date(System.currentTimeMillis() + 30 * DAY) : null);
            }
        }
    }

    private ItemsRequestItemState stateIn(ItemsRequestDTO request, ItemOpacDTO item) {
        // get() throws NoSuchElementException when the item is not in the request.
        return request.getItems().stream().filter(requestItem -> requestItem.getItem().getIdEntity().equals(item.getIdEntity()))
                .findFirst().get().getState();
    }

    /**
     * Passes only when the call throws ServiceException with the given resource key, and null
     * params skip the params check. The AssertionError from fail is not a ServiceException, so it
     * escapes the catch.
     */
    private void assertRefused(String key, Object[] params, Runnable call) {
        try {
            call.run();
            fail("expected " + key);
        } catch (ServiceException e) {
            assertEquals(key, e.getResourceKey());
            if (params != null) {
                assertArrayEquals(params, e.getParams());
            }
        }
    }

    @Test
    public void lendingAnItemCreatesItsBorrowAndUndoingItRemovesIt() {
        ItemOpacDTO lent = newItem(ItemStateType.DESCRIBED);
        // Left untouched to show that only the changed item is lent.
        ItemOpacDTO kept = newItem(ItemStateType.DESCRIBED);
        ItemsRequestDTO request = saveNewRequest(ItemsRequestType.BORROW, "ana.garcia", lent, kept);
        Integer id = request.getIdEntity();

        setItemState(request, lent, ItemsRequestItemState.BORROWED);
        // The returned DTO replaces the local one, so later saves start from the stored state.
        request = itemsRequestService.saveEntity(request);
        assertEquals(ItemStateType.BORROWED, stateOf(lent));
        assertEquals(ItemStateType.DESCRIBED, stateOf(kept));
        // Expects exactly one borrow, in state BORROWED, linking the lent item and this request.
        List<ItemBorrowDTO> borrows = inSession(() -> itemBorrowService.getBorrowsFromRequest(id, 0, -1));
        assertEquals(1, borrows.size());
        assertEquals(ItemBorrowState.BORROWED, borrows.get(0).getState());
        assertEquals(lent.getIdEntity(), borrows.get(0).getItem().getIdEntity());
        assertEquals(id, borrows.get(0).getRequest().getIdEntity());

        // Going back to UNATTENDED returns the item to DESCRIBED and removes its borrow.
        setItemState(request, lent, ItemsRequestItemState.UNATTENDED);
        request = itemsRequestService.saveEntity(request);
        assertEquals(ItemStateType.DESCRIBED, stateOf(lent));
        assertEquals(0, inSession(() -> itemBorrowService.countBorrowsFromRequest(id)).intValue());
        itemsRequestService.deleteEntity(request);
        // After deletion getEntity returns null, and deleting again is refused with the id as
        // parameter.
        assertEquals(null, itemsRequestService.getEntity(id));
        // A separate variable is needed because request is reassigned and the lambda needs an
        // effectively final one.
        ItemsRequestDTO deleted = request;
        assertRefused("ItemsRequestService.requestNotFound", new Object[] {id},
                () -> itemsRequestService.deleteEntity(deleted));
    }

    @Test
    public void itemsBorrowedNotReturnedOrExpungedCannotBeLent() {
        // Each blocking state gets its own item and request.
        for (ItemStateType state : new ItemStateType[] {ItemStateType.BORROWED, ItemStateType.NOTRETURNED, ItemStateType.EXPUNGED}) {
            ItemOpacDTO item = newItem(state);
            ItemsRequestDTO request = saveNewRequest(ItemsRequestType.BORROW, "luis.perez", item);
            setItemState(request, item, ItemsRequestItemState.BORROWED);
            // The save is refused with the request id as parameter, and it leaves behind neither a
            // borrow nor a change to the item's state.
            assertRefused("ItemsRequestService.requestCannotBeResolved", new Object[] {request.getIdEntity()},
                    () -> itemsRequestService.saveEntity(request));
            assertEquals(0, inSession(() -> itemBorrowService.countBorrowsFromRequest(request.getIdEntity())).intValue());
            assertEquals(state, stateOf(item));
            BorrowItemsRequestDTO check = new BorrowItemsRequestDTO();
            check.setRequestToBeBorrowed(request);
            BorrowItemsResponseDTO notBorrowable = new BorrowItemsResponseDTO();
            itemsRequestService.getNotBorrowableItemsInRequest(check, notBorrowable);
            // the list for the message names borrowed and not returned items only
            assertEquals(state == ItemStateType.EXPUNGED ? 0 : 1, notBorrowable.getNotBorrowableItemList().size());
        }
    }

    @Test
    public void onlyBorrowRequestsLendUnlessExternalRequestsCountAsBorrows() {
        ItemOpacDTO item = newItem(ItemStateType.DESCRIBED);
        // A REQUEST-type request keeps BORROWED on the request item but leaves the item itself
        // DESCRIBED.
        ItemsRequestDTO consultation = saveNewRequest(ItemsRequestType.REQUEST, "ana.garcia", item);
        setItemState(consultation, item, ItemsRequestItemState.BORROWED);
        ItemsRequestDTO saved = itemsRequestService.saveEntity(consultation);
        assertEquals(ItemStateType.DESCRIBED, stateOf(item));
        assertEquals(ItemsRequestItemState.BORROWED, stateIn(saved, item));
        // Deleting it succeeds because no borrow exists, and the item is then free for the
        // external request below.
        itemsRequestService.deleteEntity(saved);

        // Set before saving and cleared in finally, so later tests see the property unset.
        System.setProperty("request.externalRequestAsBorrow", "true");
        try {
            ItemsRequestDTO external = saveNewRequest(ItemsRequestType.EXTERNAL_REQUEST, "ana.garcia", item);
            setItemState(external, item, ItemsRequestItemState.BORROWED);
            itemsRequestService.saveEntity(external);
            assertEquals(ItemStateType.BORROWED, stateOf(item));
            // Refused now that the request has a related borrow.
            assertRefused("ItemsRequestService.notDeletableRequestBecauseOfRelatedBorrows", null,
                    () -> itemsRequestService.deleteEntity(external));
        } finally {
            System.clearProperty("request.externalRequestAsBorrow");
        }
    }

    @Test
    public void resolvingRejectsUnattendedItemsAndRejectingGivesBackTheLentOnes() {
        ItemOpacDTO lent = newItem(ItemStateType.DESCRIBED);
        ItemOpacDTO unattended = newItem(ItemStateType.DESCRIBED);
        // An item with no state at all.
        ItemOpacDTO stateless = newItem(null);
        ItemsRequestDTO request = saveNewRequest(ItemsRequestType.BORROW, "ana.garcia", lent, unattended, stateless);
        setItemState(request, lent, ItemsRequestItemState.BORROWED);
        // Resolving turns every request item not marked BORROWED, the stateless one included, into
        // REJECTED.
        request.setState(ItemsRequestState.RESOLVED);
        request = itemsRequestService.saveEntity(request);
        assertEquals(ItemsRequestItemState.BORROWED, stateIn(request, lent));
        assertEquals(ItemsRequestItemState.REJECTED, stateIn(request, unattended));
        assertEquals(ItemsRequestItemState.REJECTED, stateIn(request, stateless));
        assertEquals(ItemStateType.BORROWED, stateOf(lent));

        // Rejecting the whole request rejects the lent item too, returns it to DESCRIBED and
        // removes its borrow.
        request.setState(ItemsRequestState.REJECTED);
        request = itemsRequestService.saveEntity(request);
        assertEquals(ItemsRequestItemState.REJECTED, stateIn(request, lent));
        assertEquals(ItemStateType.DESCRIBED, stateOf(lent));
        Integer id = request.getIdEntity();
        assertEquals(0, inSession(() -> itemBorrowService.countBorrowsFromRequest(id)).intValue());
    }

    @Test
    public void deletingAReturnedBorrowRejectsItsRequestItem() {
        ItemOpacDTO item = newItem(ItemStateType.DESCRIBED);
        ItemsRequestDTO request = saveNewRequest(ItemsRequestType.BORROW, "luis.perez", item);
        setItemState(request, item, ItemsRequestItemState.BORROWED);
        Integer id = itemsRequestService.saveEntity(request).getIdEntity();
        ItemBorrowDTO borrow = inSession(() -> itemBorrowService.getBorrowsFromRequest(id, 0, -1)).get(0);
        // The borrow is marked RETURNED before it is deleted.
        borrow.setState(ItemBorrowState.RETURNED);
        itemBorrowService.saveEntity(borrow);

        // Fetched again after the save rather than reusing the earlier DTO.
        itemBorrowService.deleteEntity(inSession(() -> itemBorrowService.getBorrowsFromRequest(id, 0, -1)).get(0));
        assertEquals(0, inSession(() -> itemBorrowService.countBorrowsFromRequest(id)).intValue());
        assertEquals(ItemsRequestItemState.REJECTED, stateIn(itemsRequestService.getEntity(id), item));
        assertEquals(ItemStateType.DESCRIBED, stateOf(item));
    }

    @Test
    public void itemDeleteVetoesHoldForRequestedItemsAndItemsWithABorrow() {
        ItemOpacDTO lent = newItem(ItemStateType.DESCRIBED);
        ItemOpacDTO requested = newItem(ItemStateType.DESCRIBED);
        ItemsRequestDTO request = saveNewRequest(ItemsRequestType.BORROW, "ana.garcia", lent, requested);
        setItemState(request, lent, ItemsRequestItemState.BORROWED);
        request = itemsRequestService.saveEntity(request);
        Integer id = request.getIdEntity();

        // The lent item's borrow is returned with a return date, so the item keeps only its borrow
        // history.
        ItemBorrowDTO borrow = inSession(() -> itemBorrowService.getBorrowsFromRequest(id, 0, -1)).get(0);
        borrow.setState(ItemBorrowState.RETURNED);
        borrow.setReturnDate(new Date());
        itemBorrowService.saveEntity(borrow);

        // an item in a request cannot be deleted
        assertRefused("ItemsRequestService.notDeletableItemBecauseHasRequests", new Object[0],
                () -> itemOpacService.deleteEntity(requested));
        // taken out of the request, the lent item still has its borrow history
        request.getItems().removeIf(requestItem -> requestItem.getItem().getIdEntity().equals(lent.getIdEntity()));
        // Removes the lent item from the request, while the requested item stays in it.
        itemsRequestService.saveEntity(request);
        assertRefused("item.CannotBeDelete.relatedWithABorrow", new Object[] {lent.getIdEntity()},
                () -> itemOpacService.deleteEntity(lent));
        // an item with neither is deleted
        ItemOpacDTO free = newItem(ItemStateType.DESCRIBED);
        // Expected to pass without a ServiceException, since the new item was never requested or
        // lent.
        itemOpacService.deleteEntity(free);
    }
}
