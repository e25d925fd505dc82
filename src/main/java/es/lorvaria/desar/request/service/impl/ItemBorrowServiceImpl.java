/*
 * Manages loan records of catalogue items that belong to item requests, converting between
 * entities and DTOs through an assembler and persisting them through the base entity service.
 * Every save of a loan first copies the loan's state onto the catalogue item and saves that item,
 * then saves the loan itself. borrowItem either updates the loan already linked to this request or
 * checks the item's stored state and creates a new BORROWED loan. The two delete paths roll back
 * related state: one marks the request line REJECTED, the other returns the catalogue item to
 * DESCRIBED. The search, count and history methods pass their paging, ordering and filter values
 * straight to the repository.
 */
package es.lorvaria.desar.request.service.impl;

import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.repository.IEntityRepository;
import es.aragon.service.impl.EntityServiceImpl;
import es.aragon.service.utils.TransactionManagement;
import es.aragon.utils.Assert;
import es.lorvaria.desar.request.domain.ItemBorrow;
import es.lorvaria.desar.request.repository.IItemBorrowRepository;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.ItemsRequestServiceException;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.GetLastBorrowFromItemResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsCountResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsResponseDTO;
import es.lorvaria.desar.request.service.impl.assembler.ItemBorrowDTOAssembler;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsRequestItemState;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.nubarchiva.commons.domain.ItemStateType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ItemBorrowServiceImpl extends EntityServiceImpl<ItemBorrow, ItemBorrowDTO>
        implements IItemBorrowService {

    private static final Logger log = LoggerFactory.getLogger(ItemBorrowServiceImpl.class);

    /**
     * The repository, assembler and item service are set through the setters at the end of the
     * class, not autowired; each must be set before any method here is called.
     */
    private IItemBorrowRepository  itemBorrowRepositoryImpl;
    private ItemBorrowDTOAssembler itemBorrowDTOAssembler;
    /**
     * Protected so that subclasses overriding the state-sync hooks can save items through the same
     * service.
     */
    protected ItemOpacService      itemService;

    /**
     * Used to reload the request as it is stored, and to save the request after one of its lines
     * is rejected.
     */
    @Autowired
    private IItemsRequestService itemsRequestService;

    @Override
    public ItemBorrow getNewEntity() {
        return new ItemBorrow();
    }

    @Override
    public IEntityRepository<ItemBorrow> getRepository() {
        return itemBorrowRepositoryImpl;
    }

    @Override
    public ItemBorrow mergeDTO(ItemBorrow entity, ItemBorrowDTO dto) {
        return itemBorrowDTOAssembler.mergeDTO(entity, dto);
    }

    @Override
    public ItemBorrowDTO toDTO(ItemBorrow entity) {
        return itemBorrowDTOAssembler.toDTO(entity);
    }

    @Override
    public List<ItemBorrowDTO> toDTOList(Collection<ItemBorrow> entities) {
        return itemBorrowDTOAssembler.toDTOList(entities);
    }

    @Override
    public void searchBorrows(SearchBorrowsRequestDTO request, SearchBorrowsResponseDTO response) {
        // Both arguments are required; the results are written into the response rather than
        // returned.
        Assert.argumentNotNull(request, "request");
        Assert.argumentNotNull(response, "response");

        // The request is logged at debug level only inside this info check, so it appears only
        // when info logging is also enabled.
        if (log.isInfoEnabled()) {
            log.info("searchBorrows() - begin");
            log.debug("searchBorrows() - request:{}", request);
        }

        // Ordering, paging and the three groups of user, emitter and receiver filters go to the
        // repository unchanged.
        List<ItemBorrow> foundBorrows =
                itemBorrowRepositoryImpl.findAll(request.getOrderBy(), request.isAscending(), request.getFirst(),
                        request.getCount(), request.getUserBorrowsRequestParameters(),
                        request.getEmisorBorrowsRequestParameters(), request.getReceiverBorrowsRequestParameters());

        response.setFoundBorrows(itemBorrowDTOAssembler.toDTOList(foundBorrows));

        if (log.isInfoEnabled()) {
            log.info("searchBorrows() - end");
        }
    }

    @Override
    public void searchBorrowsCount(SearchBorrowsRequestDTO request, SearchBorrowsCountResponseDTO response) {
        Assert.argumentNotNull(request, "request");
        Assert.argumentNotNull(response, "response");

        if (log.isInfoEnabled()) {
            log.info("searchBorrowsCount() - begin");
            log.debug("searchBorrowsCount() - request:{}", request);
        }

        // Uses the same three filter groups as searchBorrows but no ordering or paging, so it
        // gives the total that a pager would page through.
        int numberOfBorrows =
                itemBorrowRepositoryImpl.countAll(request.getUserBorrowsRequestParameters(),
                        request.getEmisorBorrowsRequestParameters(), request.getReceiverBorrowsRequestParameters());

        response.setNumberOfFoundBorrows(numberOfBorrows);

        if (log.isInfoEnabled()) {
            log.info("searchBorrowsCount() - end");
        }
    }

    @Override
    public void getLastBorrowFromItem(GetLastBorrowFromItemRequestDTO request,
                                      GetLastBorrowFromItemResponseDTO response) {
        // When the item has no loan, the response is left untouched, so the caller sees whatever
        // value it already held.
        ItemBorrow lastBorrowFromItem = itemBorrowRepositoryImpl.getLastBorrowFromItem(request.getIdItem());
        if (lastBorrowFromItem != null) {
            response.setLastBorrowFromItem(itemBorrowDTOAssembler.toDTO(lastBorrowFromItem));
        }
    }

    @Override
    public Integer countBorrowsHistoryFromItem(ItemBorrowDTO borrow) {
        ItemOpacDTO item = borrow.getItem();
        // The history is looked up by the item's id, so a loan DTO with no item is rejected here.
        Assert.notNull(item);
        return itemBorrowRepositoryImpl.countBorrowsHistoryFromItem(item.getIdEntity());
    }

    @Override
    public List<ItemBorrowDTO> getBorrowsHistoryFromItem(ItemBorrowDTO borrow, int first, int count) {
        ItemOpacDTO item = borrow.getItem();
        Assert.notNull(item);
        List<ItemBorrow> itemBorrowList =
                itemBorrowRepositoryImpl.getBorrowsHistoryFromItem(item.getIdEntity(), first, count);
        // Collections.emptyList() is immutable, so a caller that gets no results cannot add to the
        // returned list.
        List<ItemBorrowDTO> itemBorrowDTOList = Collections.emptyList();
        if (itemBorrowList.size() > 0) {
            itemBorrowDTOList = itemBorrowDTOAssembler.toDTOList(itemBorrowList);
        }
        return itemBorrowDTOList;
    }

    @Override
    public List<ItemBorrowDTO> getBorrowsFromRequest(Integer idBorrowsRequest, int first, int count) {
        List<ItemBorrow> itemBorrowList = itemBorrowRepositoryImpl.getBorrowsFromRequest(idBorrowsRequest, first, count);
        return itemBorrowDTOAssembler.toDTOList(itemBorrowList);
    }

    @Override
    public Integer countBorrowsFromRequest(Integer idBorrowsRequest) {
        return itemBorrowRepositoryImpl.countBorrowsFromRequest(idBorrowsRequest);
    }

    @Override
    public void borrowItem(ItemsRequestDTO itemsRequestDTO, ItemsRequestItemDTO itemsRequestItemDTO) {
        Assert.argumentNotNull(itemsRequestDTO, "itemsRequestDTO");
        Assert.argumentNotNull(itemsRequestItemDTO, "itemsRequestItemDTO");

        if (log.isInfoEnabled()) {
            log.info("borrowItem() - begin");
        }

        // The request is reloaded from storage for this check, so only lines already saved in it
        // count, not lines that exist only in the DTO passed in.
        if (alreadyInThisRequest(itemsRequestDTO, itemsRequestItemDTO)) {
            // if already in this request, we look for the borrow from this request...
            ItemBorrowDTO itemBorrowDTO = getItemBorrowForRequest(itemsRequestDTO, itemsRequestItemDTO.getItem());

            // If the item is in the request but has no loan for it yet, control falls through to
            // the normal borrow path below.
            if (null != itemBorrowDTO) {

                // if the item to borrow has different recordCenterId than the item already in the
                // request, we store the recordCenterId of the item to borrow
                String requestRecordCenter = itemsRequestItemDTO.getItem().getRecordCenter();
                // The loan always takes the new record centre, but the item's own record centre is
                // changed only while the loan is not RETURNED.
                itemBorrowDTO.setRecordCenter(requestRecordCenter);
                if (!ItemBorrowState.RETURNED.equals(itemBorrowDTO.getState())) {
                    itemBorrowDTO.getItem().setRecordCenter(requestRecordCenter);
                }

                // Only the dates and record centre change here; the loan keeps its state, and
                // saveEntity then copies that state onto the item. For example, a RETURNED loan
                // leaves the item DESCRIBED.
                itemBorrowDTO.setBorrowDate(itemsRequestItemDTO.getBorrowDate());
                itemBorrowDTO.setReturnDateLimit(itemsRequestItemDTO.getReturnDateLimit());
                saveEntity(itemBorrowDTO);
                return;
            }
        }

        // The check reloads the item, so a stale state in the DTO passed in cannot allow a second
        // loan of an item already lent out.
        if (checkItemCanBeBorrowed(itemsRequestItemDTO.getItem())) {
            ItemBorrowDTO itemBorrowDTO = createNewItemBorrowDTO(itemsRequestDTO, itemsRequestItemDTO.getItem());
            itemBorrowDTO.setState(ItemBorrowState.BORROWED);
            itemBorrowDTO.setBorrowDate(itemsRequestItemDTO.getBorrowDate());
            itemBorrowDTO.setReturnDateLimit(itemsRequestItemDTO.getReturnDateLimit());
            // saveEntity already sets the item to BORROWED from the loan state and saves it, and
            // the next line sets and saves the same state again on the DTO passed in.
            saveEntity(itemBorrowDTO);
            saveItemAsBorrowed(itemsRequestItemDTO.getItem());
            if (log.isInfoEnabled()) {
                log.info("borrowItem() - end");
            }
        } else {
            if (log.isInfoEnabled()) {
                log.info("borrowItem() - end - throw ITEMS_REQUEST_SERVICE_NOT_RESOLVED_BECAUSE_OF_BORROWED_OR_NOTRETURNED_OR_EXPURGED_ITEMS_OR_RECEIVED_ITEMS");
            }
            // The request id is passed as the message argument of the error.
            throw new ItemsRequestServiceException(
                    ItemsRequestServiceException.ItemsRequestServiceExceptionKey.ITEMS_REQUEST_SERVICE_NOT_RESOLVED_BECAUSE_OF_BORROWED_OR_NOTRETURNED_OR_EXPURGED_ITEMS_OR_RECEIVED_ITEMS,
                    new Object[] {itemsRequestDTO.getIdEntity()});
        }
    }

    private ItemBorrowDTO getItemBorrowForRequest(ItemsRequestDTO itemsRequestDTO, ItemOpacDTO itemDTO) {
        Assert.argumentNotNull(itemDTO, "itemDTO");

        // Reads the item's whole loan history, passing -1 for both first and count, and returns
        // the first loan whose request id matches this request's id.
        List<ItemBorrow> historyFromItem =
                itemBorrowRepositoryImpl.getBorrowsHistoryFromItem(itemDTO.getIdEntity(), -1, -1);

        for (ItemBorrow itemBorrow : historyFromItem) {
            // Ids are compared with equals, so Integer values match by value and not by reference.
            if (itemBorrow.getRequest().getIdEntity().equals(itemsRequestDTO.getIdEntity())) {
                return itemBorrowDTOAssembler.toDTO(itemBorrow);
            }
        }

        return null;
    }

    private boolean alreadyInThisRequest(ItemsRequestDTO itemsRequestDTO, ItemsRequestItemDTO itemsRequestItemDTO) {
        Assert.argumentNotNull(itemsRequestDTO, "itemsRequestDTO");
        Assert.argumentNotNull(itemsRequestItemDTO, "itemsRequestItemDTO");

        // The request must already exist; the result of getEntity is used without a null check.
        ItemsRequestDTO requestInDatabaseDTO = itemsRequestService.getEntity(itemsRequestDTO.getIdEntity());
        List<ItemsRequestItemDTO> itemsRequest = requestInDatabaseDTO.getItems();
        for (ItemsRequestItemDTO itemRequest : itemsRequest) {
            // The lines are matched by item id, and the first match ends the loop.
            if (itemRequest.getItem().getIdEntity().equals(itemsRequestItemDTO.getItem().getIdEntity())) {
                return true;
            }
        }

        return false;
    }

    private ItemBorrowDTO createNewItemBorrowDTO(ItemsRequestDTO itemsRequestDTO, ItemOpacDTO itemDTO) {
        ItemBorrowDTO itemBorrowDTO = new ItemBorrowDTO();
        itemBorrowDTO.setRequest(itemsRequestDTO);
        itemBorrowDTO.setItem(itemDTO);
        // A new loan starts with the item's current record centre; the caller sets its state and
        // dates.
        itemBorrowDTO.setRecordCenter(itemDTO.getRecordCenter());
        return itemBorrowDTO;
    }

    private boolean checkItemCanBeBorrowed(ItemOpacDTO itemDTOToBeValidated) {
        ItemOpacDTO itemDTO = itemService.getItem(itemDTOToBeValidated.getIdEntity());
        // An item can be lent unless its stored state is BORROWED, NOTRETURNED or EXPUNGED; every
        // other state, DESCRIBED included, passes.
        if (!isBorrowed(itemDTO) && !isNotReturned(itemDTO) && !isExpurged(itemDTO)) {
            return true;
        }
        return false;
    }

    private boolean isBorrowed(ItemOpacDTO itemDTO) {
        return ItemStateType.BORROWED.equals(itemDTO.getState());
    }

    private boolean isNotReturned(ItemOpacDTO itemDTO) {
        return ItemStateType.NOTRETURNED.equals(itemDTO.getState());
    }

    private boolean isExpurged(ItemOpacDTO itemDTO) {
        return ItemStateType.EXPUNGED.equals(itemDTO.getState());
    }

    private void saveItemAsBorrowed(ItemOpacDTO itemDTO) {
        itemDTO.setState(ItemStateType.BORROWED);
        itemService.saveEntity(itemDTO);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void deleteEntity(ItemBorrowDTO borrowDTO) {
        // Fails at once unless a transaction is active, so the request update and the delete below
        // commit or roll back together.
        TransactionManagement.assertTransactionIsActive();

        ItemsRequestItemDTO relatedItemsRequestItemDTO;
        // The matching is done on the DTO's in-memory request lines, not on the stored request.
        relatedItemsRequestItemDTO = searchRelatedItemsRequestItem(borrowDTO);
        // When no request line matches the loan's item, nothing is deleted; only a warning is
        // logged.
        if (null != relatedItemsRequestItemDTO) {

            // updating request item state
            if (relatedItemsRequestItemDTO.getState().in(ItemsRequestItemState.BORROWED)) {
                // Only a line that is still BORROWED becomes REJECTED, and the whole request is
                // saved to store that change. Lines in other states keep their state, but the loan
                // is deleted in both cases.
                rejectItemBorrowItem(borrowDTO.getRequest(), relatedItemsRequestItemDTO);
            }

            // deleting ItemBorrow entity
            super.deleteEntity(borrowDTO);
        } else {
            log.warn("Borrow without associated ItemBorrowDTO: {}", borrowDTO);
        }
    }

    private ItemsRequestItemDTO searchRelatedItemsRequestItem(ItemBorrowDTO borrowDTO) {
        ItemsRequestItemDTO relatedRequestItemDTO = null;

        for (ItemsRequestItemDTO requestItemDTO : borrowDTO.getRequest().getItems()) {
            if (requestItemDTO.getItem().getIdEntity().equals(borrowDTO.getItem().getIdEntity())) {
                relatedRequestItemDTO = requestItemDTO;
                break;
            }
        }
        return relatedRequestItemDTO;
    }

    private void rejectItemBorrowItem(ItemsRequestDTO itemsRequestDTO, ItemsRequestItemDTO itemsRequestItemDTO) {
        itemsRequestItemDTO.setState(ItemsRequestItemState.REJECTED);
        itemsRequestService.saveEntity(itemsRequestDTO);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public void deleteBorrow(ItemsRequestDTO itemsRequestDTO, ItemsRequestItemDTO itemsRequestItemDTO) {
        TransactionManagement.assertTransactionIsActive();
        // The item's current state is read from the item service, not from the DTO passed in.
        ItemStateType previousItemState = getPreviousItemState(itemsRequestItemDTO.getItem());

        // A loan is removed only when the stored item is BORROWED and its latest loan belongs to
        // this request. For example, item 7 is BORROWED and its last loan is on request 12: called
        // for request 12 it is deleted, called for request 9 nothing happens.
        if (ItemStateType.BORROWED.equals(previousItemState) && isBorrowDeletable(itemsRequestDTO, itemsRequestItemDTO)) {
            GetLastBorrowFromItemRequestDTO requestDTO = new GetLastBorrowFromItemRequestDTO(itemsRequestItemDTO.getItem().getIdEntity());
            GetLastBorrowFromItemResponseDTO responseDTO = new GetLastBorrowFromItemResponseDTO();
            // Reads the latest loan again after isBorrowDeletable; that check has already ensured
            // it is not null.
            getLastBorrowFromItem(requestDTO, responseDTO);
            ItemBorrowDTO itemBorrowDTO = responseDTO.getLastBorrowFromItem();
            super.deleteEntity(itemBorrowDTO);
            // The item goes back to DESCRIBED whatever state it had before it was lent.
            saveItemAsDescribed(itemsRequestItemDTO.getItem());
        }
    }

    private boolean isBorrowDeletable(ItemsRequestDTO itemsRequestDTO, ItemsRequestItemDTO itemsRequestItemDTO) {
        GetLastBorrowFromItemRequestDTO getLastBorrowFromItemRequestDTO = new GetLastBorrowFromItemRequestDTO(itemsRequestItemDTO.getItem().getIdEntity());
        GetLastBorrowFromItemResponseDTO getLastBorrowFromItemResponseDTO = new GetLastBorrowFromItemResponseDTO();
        getLastBorrowFromItem(getLastBorrowFromItemRequestDTO, getLastBorrowFromItemResponseDTO);

        ItemBorrowDTO lastBorrowFromItem = getLastBorrowFromItemResponseDTO.getLastBorrowFromItem();
        // False when the item has no loan at all, so deleteBorrow then does nothing.
        return lastBorrowFromItem != null && lastBorrowFromItem.getRequest().getIdEntity().equals(itemsRequestDTO.getIdEntity());
    }

    private void saveItemAsDescribed(ItemOpacDTO itemDTO) {
        itemDTO.setState(ItemStateType.DESCRIBED);
        itemService.saveEntity(itemDTO);
    }

    private ItemStateType getPreviousItemState(ItemOpacDTO itemDTO) {
        ItemOpacDTO item = itemService.getItem(itemDTO.getIdEntity());
        return item.getState();
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED)
    public ItemBorrowDTO saveEntity(ItemBorrowDTO itemBorrowDTO) {
        // Order matters: the item's state is saved before the loan, inside the same required
        // transaction.
        TransactionManagement.assertTransactionIsActive();
        syncItemBorrowStateAndItemState(itemBorrowDTO);
        syncItemRequestReturnDate(itemBorrowDTO);
        return super.saveEntity(itemBorrowDTO);
    }

    /**
     * The item held by the loan DTO is changed in place and then saved, even when the loan state
     * maps to no item state.
     */
    protected void syncItemBorrowStateAndItemState(ItemBorrowDTO itemBorrowDTO) {
        ItemOpacDTO returnedItem = itemBorrowDTO.getItem();
        setItemStateFromItemBorrowState(itemBorrowDTO, returnedItem);
        itemService.saveEntity(returnedItem);
    }

    protected void setItemStateFromItemBorrowState(ItemBorrowDTO itemBorrowDTO, ItemOpacDTO returnedItem) {
        // Maps loan states to item states: RETURNED gives DESCRIBED, NOTRETURNED gives
        // NOTRETURNED, BORROWED gives BORROWED. Any other loan state leaves the item's state as it
        // is. A null loan state fails in this switch.
        switch (itemBorrowDTO.getState()) {
            case RETURNED:
                returnedItem.setState(ItemStateType.DESCRIBED);
                break;
            case NOTRETURNED:
                returnedItem.setState(ItemStateType.NOTRETURNED);
                break;
            case BORROWED:
                returnedItem.setState(ItemStateType.BORROWED);
                break;
            // Do nothing
            default:
                break;
        }
    }

    @SuppressWarnings("incomplete-switch")
    private void syncItemRequestReturnDate(ItemBorrowDTO itemBorrowDTO) {
        ItemsRequestDTO itemRequestDTO = itemBorrowDTO.getRequest();

        setRequestReturnDateFromItemBorrowState(itemBorrowDTO, itemRequestDTO);
    }

    @SuppressWarnings("incomplete-switch")
    private void setRequestReturnDateFromItemBorrowState(ItemBorrowDTO itemBorrowDTO,
            ItemsRequestDTO itemRequestDTO) {
        switch (itemBorrowDTO.getState()) {
            case NOTRETURNED:
            case RETURNED:
                break;
        }
    }

    public void setItemBorrowRepositoryImpl(IItemBorrowRepository itemBorrowImpl) {
        itemBorrowRepositoryImpl = itemBorrowImpl;
    }

    public void setItemBorrowDTOAssembler(ItemBorrowDTOAssembler itemBorrowDTOAssembler) {
        this.itemBorrowDTOAssembler = itemBorrowDTOAssembler;
    }

    public void setItemService(ItemOpacService itemService) {
        this.itemService = itemService;
    }
}
