/*
 * Manages items requests on top of the generic entity service: saving, deleting, searching and
 * counting them, and listing the items of a request that cannot be lent. On save, a request whose
 * type counts as a borrow first has each item's state turned into borrow actions through the
 * borrow service. Those actions may also rewrite the item DTOs' state and dates before the
 * assembler merges the DTO into an entity that is then persisted. If an existing request changes
 * type, its stored row is deleted and the request is saved again without its id. Deletion is
 * refused when the request is not found or still has borrows.
 */
package es.lorvaria.desar.request.service.impl;

import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.repository.IEntityRepository;
import es.aragon.service.impl.EntityServiceImpl;
import es.aragon.service.utils.TransactionManagement;
import es.aragon.utils.Assert;
import es.lorvaria.desar.request.domain.ItemsRequest;
import es.lorvaria.desar.request.repository.IItemsRequestRepository;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.ItemsRequestServiceException;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.service.dto.borrow.BorrowItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.BorrowItemsResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsCountResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsResponseDTO;
import es.lorvaria.desar.request.service.impl.assembler.ItemsRequestDTOAssembler;
import es.lorvaria.desar.request.settings.RequestServiceSettings;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.nubarchiva.commons.domain.ItemStateType;
import org.nubarchiva.core.settings.NubaSetting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The class default is a read-only transaction that joins any existing one; saveEntity and
 * deleteEntity override it with writable transactions.
 */
@Transactional(propagation = Propagation.REQUIRED,readOnly = true)
public class ItemsRequestServiceImpl extends EntityServiceImpl<ItemsRequest,ItemsRequestDTO> implements IItemsRequestService {
	
	private static final Logger log = LoggerFactory.getLogger(ItemsRequestServiceImpl.class);
	
	/**
	 * The collaborators are injected through setters, except nubaSetting, which is autowired.
	 */
	private IItemsRequestRepository itemsRequestRepositoryImpl;
	
	private ItemOpacService itemService; 
	
	private IItemBorrowService itemBorrowService;
	
	private ItemsRequestDTOAssembler itemsRequestDTOAssembler;
	
	@Autowired
	private NubaSetting nubaSetting;
	
	@Override
	public ItemsRequest getNewEntity() {
		// A new entity starts as a borrow-type request.
		return ItemsRequest.newItemsRequestBorrow();
	}
	
	/**
	 * Saves the entity and does other handling logic that is needed when a items request is saved.
	 * For borrow-type requests the states of the request items are handled first, which may
	 * create or delete borrows of those items.
	 */
	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public ItemsRequestDTO saveEntity(ItemsRequestDTO requestDto) {
		// Saving needs a transaction already running, and this check comes before any work.
		TransactionManagement.assertTransactionIsActive();
		if (log.isInfoEnabled()) {
			log.info("saveEntity() - begin - {}",requestDto);
		}
		
		ItemsRequest entity = null;
		boolean isEditing = false;
		// A null id means a new request, so entity stays null and isEditing stays false; otherwise
		// the stored entity is loaded for the type-change check.
		Integer id = requestDto.getIdEntity();
		if (id != null) {
			entity = itemsRequestRepositoryImpl.findEntityById(id);
			isEditing = true;
		}
		
		ItemsRequestType currentRequestType = requestDto.getType();
		// Item handling runs before saveItemsRequest so that the states and cleared dates it
		// writes into the item DTOs are included in the merge.
		if (isBorrowedRequestType(currentRequestType)) {
			handleActionsForItemsInRequest(requestDto);
		}
		
		ItemsRequestDTO dto = saveItemsRequest(requestDto,entity,isEditing);
		
		if (log.isInfoEnabled()) {
			log.info("saveEntity() - end");
		}
		return dto;
	}
	
	/**
	 * Works in two passes. If the request is ACCEPTED, RESOLVED or REQUESTED, each item is
	 * dispatched by its own state: BORROWED items are lent, and UNATTENDED and REJECTED items lose
	 * their borrow. If the whole request is REJECTED and already stored, every item is rejected
	 * whatever its state. Other request states change nothing.
	 */
	private void handleActionsForItemsInRequest(ItemsRequestDTO requestDTO) {
		// First check for 'ACCEPTED: REQUESTED:RESOLVED'..
		if (requestDTO.getState().in(new ItemsRequestState[]{
				ItemsRequestState.ACCEPTED, 
				ItemsRequestState.RESOLVED,
				ItemsRequestState.REQUESTED})) {
			// Now, check the item states...
			for (ItemsRequestItemDTO itemsRequestItemDTO : requestDTO.getItems()) {
				// Every item must have a state, because switching on a null enum throws
				// NullPointerException.
				switch (itemsRequestItemDTO.getState()) {
				case BORROWED:
					handleBorrowedItem(requestDTO,itemsRequestItemDTO);
					break;
				case UNATTENDED:
					handleUnAttendedItem(requestDTO,itemsRequestItemDTO);
					break;
				case REJECTED:
					handleRejectedItem(requestDTO,itemsRequestItemDTO);
					break;
				// Items in any other state keep their borrows as they are.
				default:
					break;
				}
			}
		}
		
		if (requestDTO.getState().equals(ItemsRequestState.REJECTED)) {
			// A request without an id has never been saved, so there are no borrows to undo.
			if (requestDTO.getIdEntity() != null) {
				for (ItemsRequestItemDTO itemsRequestItemDTO : requestDTO.getItems()) {
					handleRejectedItem(requestDTO,itemsRequestItemDTO);
				}
			}
		}
	}

	/**
	 * Unlike the other handlers there is no id check, so items of a new request are lent as well.
	 */
	private void handleBorrowedItem(ItemsRequestDTO itemsRequestDTO,ItemsRequestItemDTO itemsRequestItemDTO) {
		itemBorrowService.borrowItem(itemsRequestDTO,itemsRequestItemDTO);
	}
	private void handleUnAttendedItem(ItemsRequestDTO itemsRequestDTO,ItemsRequestItemDTO itemsRequestItemDTO) {
		// Only stored requests are touched. For example, an UNATTENDED item in a RESOLVED request
		// is treated as rejected and ends as REJECTED. In an ACCEPTED request it loses its borrow,
		// keeps the UNATTENDED state and has both dates cleared.
		if (itemsRequestDTO.getIdEntity() != null) {
			if (itemsRequestDTO.getState().equals(ItemsRequestState.RESOLVED)) {
				// UNATTENDED items are handled as rejected when the state of the whole request is 'resolved'
				handleRejectedItem(itemsRequestDTO,itemsRequestItemDTO);
			} else {
				itemBorrowService.deleteBorrow(itemsRequestDTO,itemsRequestItemDTO);
				setItemsRequestItemDTOProperties(itemsRequestItemDTO,ItemsRequestItemState.UNATTENDED,null,null);
			}
		}
	}
	/**
	 * Removes the item's borrow and marks it REJECTED with no borrow date and no return limit;
	 * this is skipped for unsaved requests.
	 */
	private void handleRejectedItem(ItemsRequestDTO itemsRequestDTO,ItemsRequestItemDTO itemsRequestItemDTO) {
		if (itemsRequestDTO.getIdEntity() != null) {
			itemBorrowService.deleteBorrow(itemsRequestDTO,itemsRequestItemDTO);
			setItemsRequestItemDTOProperties(itemsRequestItemDTO,ItemsRequestItemState.REJECTED,null,null);
		}
	}
	
	/**
	 * Changes the DTO in place; because saveEntity merges the DTO afterwards, these values are
	 * what gets stored.
	 */
	private void setItemsRequestItemDTOProperties(ItemsRequestItemDTO itemsRequestItemDTO,ItemsRequestItemState state,Date borrowDate,Date returnDateLimit) {
		itemsRequestItemDTO.setState(state);
		itemsRequestItemDTO.setReturnDateLimit(returnDateLimit);
		itemsRequestItemDTO.setBorrowDate(borrowDate);
	}
	
	protected boolean isStateResolved(ItemsRequestState state) {
		return state.equals(ItemsRequestState.RESOLVED);
	}
	
	/**
	 * The setting is read on every call. When it is true, both BORROW and EXTERNAL_REQUEST count
	 * as borrows; otherwise only BORROW does. For example, an EXTERNAL_REQUEST with the setting
	 * off returns false, so it gets no item handling on save and no borrow check on delete. A null
	 * type throws on equals.
	 */
	public boolean isBorrowedRequestType(ItemsRequestType type) {
		if(nubaSetting.getValueAsBoolean(RequestServiceSettings.REQUEST_EXTERNAL_REQUEST_AS_BORROW))
			return type.equals(ItemsRequestType.BORROW) || type.equals(ItemsRequestType.EXTERNAL_REQUEST);
		else
			return type.equals(ItemsRequestType.BORROW);
	}
	
	/**
	 * The constant is compared first, so an item with a null state gives false.
	 */
	protected boolean isBorrowed(ItemOpacDTO itemDTO) {
		return ItemStateType.BORROWED.equals(itemDTO.getState());
	}
	
	protected boolean isNotReturned(ItemOpacDTO itemDTO) {
		return ItemStateType.NOTRETURNED.equals(itemDTO.getState());
	}
	
	/**
	 * If the type changed, entity comes back as null and mergeDTO receives null. The DTO returned
	 * is built from the persisted entity, not from the input.
	 */
	protected ItemsRequestDTO saveItemsRequest(ItemsRequestDTO requestDto,ItemsRequest entity,boolean isEditing) {
		if (isEditing) {
			entity = deleteFoundItemsRequestIfTypeChanges(requestDto,entity);
		}
		entity = mergeDTO(entity,requestDto);
		getRepository().persist(entity);
		return toDTO(entity);
	}
	
	/**
	 * For each known type, the entity is kept when its stored type matches. Otherwise it is
	 * deleted: for example, a stored BORROW edited to REQUEST deletes the row, clears the DTO id
	 * and returns null. An unsupported type only logs a warning and returns null, with nothing
	 * deleted.
	 */
	private ItemsRequest deleteFoundItemsRequestIfTypeChanges(ItemsRequestDTO requestDto,ItemsRequest entity) {
		switch (requestDto.getType()) {
		case BORROW:
			if (!ItemsRequestType.BORROW.equals(entity.getType())) {
				entity = deleteRequestAndCleanPersistedData(requestDto,entity);
			}
			break;
		case EXTERNAL_REQUEST:
			if (!ItemsRequestType.EXTERNAL_REQUEST.equals(entity.getType())) {
				entity = deleteRequestAndCleanPersistedData(requestDto,entity);
			}
			break;
		case REQUEST:
			if (!ItemsRequestType.REQUEST.equals(entity.getType())) {
				entity = deleteRequestAndCleanPersistedData(requestDto,entity);
			}
			break;
		default:
			if (log.isWarnEnabled()) {
				log.warn("DTO object not supported by items request service.");
			}
			return null;
		}
		return entity;
	}

	private ItemsRequest deleteRequestAndCleanPersistedData(
			ItemsRequestDTO requestDto, ItemsRequest entity) {
		// The id is cleared so the DTO no longer points at the deleted row, and the null return
		// makes the merge start without an entity.
		itemsRequestRepositoryImpl.delete(entity);
		requestDto.setIdEntity(null);
		return null;
	}
	
	/**
	 * Exposes the items request repository as the generic repository; saveItemsRequest persists
	 * through it.
	 */
	public IEntityRepository getRepository() {
		return itemsRequestRepositoryImpl;
	}

	/**
	 * Merges an {@link ItemsRequestDTO} data into the {@link ItemsRequest} entity
	 * that is used to refer to it in the database
	 */
	@Override
	public ItemsRequest mergeDTO(ItemsRequest entity, ItemsRequestDTO dto) {
		return itemsRequestDTOAssembler.mergeDTO(entity,dto);
	}
	
	/**
	 * Transforms an {@link ItemsRequest} entity to an {@link ItemsRequestDTO} transfer object
	 */
	@Override
	public ItemsRequestDTO toDTO(ItemsRequest entity) {
		return itemsRequestDTOAssembler.toDTO(entity);
	}
	
	/**
	 * Without a flag, related items are always expanded.
	 */
	public List<ItemsRequestDTO> toDTOList(Collection entities) {
		return itemsRequestDTOAssembler.toDTOList(entities, true);
	}
	
	public List<ItemsRequestDTO> toDTOList(Collection entities, boolean expandRelatedItems) {
		return itemsRequestDTOAssembler.toDTOList(entities, expandRelatedItems);
	}
	
	/**
	 * This method sets the repository used for calls to the database
	 * @param itemsRequestRepositoryImpl the items request repository
	 */
	public void setItemsRequestRepositoryImpl(IItemsRequestRepository itemsRequestRepositoryImpl) {
		this.itemsRequestRepositoryImpl = itemsRequestRepositoryImpl;
	}
	
	/**
	 * This method sets the {@link ItemsRequestDTOAssembler} 
	 * The assembler is used to transform an {@link ItemsRequest} entity to an {@link ItemsRequestDTO} transfer object and back
	 * @param itemsRequestAssembler the assembler
	 */
	public void setItemsRequestDTOAssembler(ItemsRequestDTOAssembler itemsRequestAssembler) {
		this.itemsRequestDTOAssembler = itemsRequestAssembler;
	}
	
	/**
	 * This method sets the 'itemService'
	 *  An {@link ItemOpacService} instance is used to load the items of a request when checking
	 * which of them can not be borrowed
	 * @param itemService
	 */
	public void setItemService(ItemOpacService itemService) {
		this.itemService = itemService;
	}
	
	/**
	 * This method sets the 'itemBorrowService'
	 *  An {@link IItemBorrowService} instance is used to create, delete and count the borrows
	 * related to the items of a request
	 * @param itemBorrowService
	 */
	public void setItemBorrowService(IItemBorrowService itemBorrowService) {
		this.itemBorrowService = itemBorrowService;
	}
	
	/**
	 * Both arguments are required. Results are ordered and paged by the request's orderBy,
	 * ascending, first and count values, filtered by its user, emisor and receiver parameter sets,
	 * and converted using the request's expand flag.
	 */
	public void searchItemsRequests(SearchItemsRequestsRequestDTO request, SearchItemsRequestsResponseDTO response) {
		Assert.argumentNotNull(request, "request");
		Assert.argumentNotNull(response, "response");
		
		if (log.isInfoEnabled()) {
			log.info("searchItemsRequests() - begin");
		}
		List<ItemsRequest> all = itemsRequestRepositoryImpl.findAll(
				request.getOrderBy(), 
				request.isAscending(), 
				request.getFirst(), 
				request.getCount(),
				request.getUserItemsRequestParameters(), 
				request.getEmisorItemsRequestParameters(), 
				request.getReceiverItemsRequestParameters());
		response.setFoundRequests(toDTOList(all, request.isExpandRelatedItems()));
		if (log.isInfoEnabled()) {
			log.info("searchItemsRequests() - end");
		}
	}
	
	/**
	 * Uses the same three filter sets as searchItemsRequests but no order or paging values.
	 */
	public void searchItemsRequestsCount(SearchItemsRequestsRequestDTO request, SearchItemsRequestsCountResponseDTO response) {
		Assert.argumentNotNull(request, "request");
		Assert.argumentNotNull(response, "response");

		if (log.isInfoEnabled()) {
			log.info("searchItemsRequestsCount() - begin");
		}
		int numberOfRequests = 
				this.itemsRequestRepositoryImpl.countAll(
						request.getUserItemsRequestParameters(), 
						request.getEmisorItemsRequestParameters(), 
						request.getReceiverItemsRequestParameters());
		response.setNumberOfFoundRequests(numberOfRequests);
		if (log.isInfoEnabled()) {
			log.info("searchItemsRequestsCount() - end");
		}
	}


	
	/**
	 * The lookup uses the DTO's id, and a missing row throws NOT_FOUND carrying that id. The
	 * borrow check uses the DTO's type, not the stored entity's type, and its exception carries
	 * the id and the borrow count.
	 */
	@Override
	public void checkDeletableEntity(ItemsRequestDTO itemsRequest) {
		if (log.isInfoEnabled()) {
			log.info("checkDeletableEntity() - begin");
		}
		Integer requestIdEntity = itemsRequest.getIdEntity();
		ItemsRequest request = itemsRequestRepositoryImpl.findEntityById(requestIdEntity);
		if (request == null) {
			if (log.isInfoEnabled()) {
				log.info("checkDeletableEntity() - end - throw ITEMS_REQUEST_SERVICE_ITEMS_REQUEST_NOT_FOUND");
			}
			throw new ItemsRequestServiceException(ItemsRequestServiceException.ItemsRequestServiceExceptionKey.ITEMS_REQUEST_SERVICE_ITEMS_REQUEST_NOT_FOUND, new Object[]{requestIdEntity});
		}
		if (requestHasBorrows(itemsRequest)) {
			if (log.isInfoEnabled()) {
				log.info("checkDeletableEntity() - end - throw ITEMS_REQUEST_SERVICE_REQUEST_NOT_DELETABLE_BECAUSE_OF_RELATED_BORROWS");
			}
			// The count is queried again here only to put it in the exception arguments.
			int numOfRelatedBorrows = itemBorrowService.countBorrowsFromRequest(requestIdEntity);
			throw new ItemsRequestServiceException(ItemsRequestServiceException.ItemsRequestServiceExceptionKey.ITEMS_REQUEST_SERVICE_REQUEST_NOT_DELETABLE_BECAUSE_OF_RELATED_BORROWS, new Object[]{requestIdEntity,numOfRelatedBorrows});
		}
		if (log.isInfoEnabled()) {
			log.info("checkDeletableEntity() - end");
		}
		
	}


	/**
	 * Request types that do not count as borrows return false without a query; otherwise any
	 * borrow count above zero blocks deletion.
	 */
	private boolean requestHasBorrows(ItemsRequestDTO itemsRequest) {
		if (isBorrowedRequestType(itemsRequest.getType())) {
			return itemBorrowService.countBorrowsFromRequest(itemsRequest.getIdEntity()) > 0; 
		}
		return false;
	}

	@Override
	@Transactional(propagation=Propagation.REQUIRED)
	public void deleteEntity(ItemsRequestDTO dto) {
		TransactionManagement.assertTransactionIsActive();
		if (log.isInfoEnabled()) {
			log.info("deleteEntity() - begin");
		}
		// The check runs before the base delete, so nothing is removed if it throws.
		checkDeletableEntity(dto);
		
		super.deleteEntity(dto);
		if (log.isInfoEnabled()) {
			log.info("deleteEntity() - end");
		}
	}


	/**
	 * Loads each requested item through the item service by its id, one lookup per item, and
	 * collects those whose state is BORROWED or NOTRETURNED. The response always receives a list,
	 * which is empty when every item is free.
	 */
	public void getNotBorrowableItemsInRequest(BorrowItemsRequestDTO request, BorrowItemsResponseDTO response) {
		if (log.isInfoEnabled()) {
			log.info("getNotBorrowableItemsInRequest() - begin");
		}
		List<ItemOpacDTO> itemsNotInArchive = new ArrayList<ItemOpacDTO>();
		for (ItemsRequestItemDTO itemsRequestItemDTO : request.getRequestToBeBorrowed().getItems()) {
			// Every request item must reference an item, or getIdEntity throws here.
			ItemOpacDTO currentItemDTOToBeValidated = itemService.getItem(itemsRequestItemDTO.getItem().getIdEntity());
			if (isBorrowed(currentItemDTOToBeValidated) || isNotReturned(currentItemDTOToBeValidated)) {
				itemsNotInArchive.add(currentItemDTOToBeValidated);
			}
		}
		response.setNotBorrowableItemList(itemsNotInArchive);
		if (log.isInfoEnabled()) {
			log.info("getNotBorrowableItemsInRequest() - end");
		}
	}
}
