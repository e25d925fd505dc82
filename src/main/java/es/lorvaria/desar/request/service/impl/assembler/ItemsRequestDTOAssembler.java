package es.lorvaria.desar.request.service.impl.assembler;

import es.aragon.dgpc.opac.repository.ItemRepository;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.service.dto.assembler.ItemOpacDTOAssembler;
import es.aragon.service.dto.assembler.BaseDTOAssembler;
import es.lorvaria.desar.request.domain.ItemsRequest;
import es.lorvaria.desar.request.domain.ItemsRequestItem;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.nubarchiva.commons.domain.Item;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Converter class between OPAC ItemsRequest and ItemsRequestDTO
 */
public class ItemsRequestDTOAssembler extends BaseDTOAssembler<ItemsRequest, ItemsRequestDTO> {

    @Autowired
    private ItemOpacDTOAssembler itemDTOAssembler;

    @Autowired
    private ItemRepository itemRepository;

    @Autowired
    private IItemBorrowService itemBorrowService;

    /**
     * Converts domain item to a DTO.
     * 
     * @param domainObject
     *            domain object to convert
     * @return DTO object with the information
     */
    @Override
    public ItemsRequestDTO toDTO(ItemsRequest domainObject) {
        // Always includes the requested items.
        return toDTO(domainObject, true);
    }

    /**
     * When includeRequestItemsInDTO is false, the DTO's items are left unset rather than set to an
     * empty list.
     */
    private ItemsRequestDTO toDTO(ItemsRequest domainObject, boolean includeRequestItemsInDTO) {
        ItemsRequestDTO dto = new ItemsRequestDTO();
        dto.setIdEntity(domainObject.getIdEntity());
        dto.setArchiveComments(domainObject.getArchiveComments());
        dto.setDepartment(domainObject.getDepartment());
        dto.setDescription(domainObject.getDescription());
        dto.setPetitioner(domainObject.getPetitioner());
        dto.setReason(domainObject.getReason());
        dto.setRequestDate(domainObject.getRequestDate());
        dto.setResolutionDate(domainObject.getResolutionDate());
        dto.setState(domainObject.getState());
        dto.setType(domainObject.getType());
        dto.setPriority(domainObject.getPriority());
        dto.setNotes(domainObject.getNotes());
        dto.setAddress(domainObject.getAddress());
        dto.setDni(domainObject.getDni());
        dto.setEmail(domainObject.getEmail());
        dto.setPhone(domainObject.getPhone());

        if (includeRequestItemsInDTO) {
            Set<ItemsRequestItem> itemsRequestItemSet = domainObject.getItems();
            List<ItemsRequestItemDTO> ItemsRequestItemDTOList = new ArrayList<ItemsRequestItemDTO>();
            // Requires a non-null item set. An empty set gives an empty list, and the list order
            // follows the set's iteration order.
            for (ItemsRequestItem itemsRequestItem : itemsRequestItemSet) {
                ItemsRequestItemDTOList.add(toDTOItemsRequestItem(itemsRequestItem));
            }
            dto.setItems(ItemsRequestItemDTOList);
        }
        return dto;
    }

    private ItemsRequestItemDTO toDTOItemsRequestItem(ItemsRequestItem itemsRequestItem) {
        ItemsRequestItemDTO itemsRequestItemDTO = new ItemsRequestItemDTO();
        // The item is reloaded from the repository by its entity id.
        Item requestedItem = itemRepository.findById(itemsRequestItem.getItem().getIdEntity());
        ItemOpacDTO itemDTO = itemDTOAssembler.toDTO(requestedItem);
        itemsRequestItemDTO.setItem(itemDTO);
        itemsRequestItemDTO.setBorrowDate(itemsRequestItem.getBorrowDate());
        itemsRequestItemDTO.setReturnDateLimit(itemsRequestItem.getReturnDateLimit());
        itemsRequestItemDTO.setState(itemsRequestItem.getState());
        return itemsRequestItemDTO;
    }

    /**
     * Merges the information of the DTO on the domain object. Items that are no longer present in the DTO
     * get their borrow deleted.
     * 
     * @param request
     *            domain object to merge into. May be null, in which case a new one of the DTO's type is created
     * @param requestDto
     *            DTO with the information to merge. The DTO elements contained on this will overwrite that on the domain object
     * @return domain object with the information merged
     */
    public ItemsRequest mergeDTO(ItemsRequest request, ItemsRequestDTO requestDto) {
        
        // The type only chooses the factory when no request is given, so an existing request keeps
        // its own kind. A null type throws NullPointerException at the switch, and any other value
        // throws in the default branch.
        switch (requestDto.getType()) {
        case BORROW:
            if (request == null) {
                request = ItemsRequest.newItemsRequestBorrow();
            }
            break;
        case EXTERNAL_REQUEST:
            if (request == null) {
                request = ItemsRequest.newItemsRequestExternalAccess();
            }
            break;
        case REQUEST:
            if (request == null) {
                request = ItemsRequest.newItemsRequestAccess();
            }
            break;
        default:
            throw new RuntimeException("Unknown AbstractItemsRequest type: " + requestDto.getType());
        }

        request.setEmail(requestDto.getEmail());
        request.setNotes(requestDto.getNotes());
        request.setAddress(requestDto.getAddress());
        request.setDni(requestDto.getDni());
        request.setPhone(requestDto.getPhone());

        request.setArchiveComments(requestDto.getArchiveComments());
        request.setDepartment(requestDto.getDepartment());
        request.setDescription(requestDto.getDescription());
        request.setIdEntity(requestDto.getIdEntity());
        request.setPetitioner(requestDto.getPetitioner());
        request.setReason(requestDto.getReason());
        request.setRequestDate(requestDto.getRequestDate());
        request.setResolutionDate(requestDto.getResolutionDate());
        request.setState(requestDto.getState());
        request.setPriority(requestDto.getPriority());

        Set<ItemsRequestItem> itemsRequestItemSet = new HashSet<ItemsRequestItem>();

        List<ItemsRequestItemDTO> ItemsRequestItemList = requestDto.getItems();

        // The DTO's item list must be non-null. Entries whose item is not found in the repository
        // are dropped without error, so a matching old item is also treated as deleted below.
        for (ItemsRequestItemDTO itemsRequestItemDTO : ItemsRequestItemList) {
            Item item = itemRepository.findById(itemsRequestItemDTO.getItem().getIdEntity());
            if (item != null) {
                ItemsRequestItem itemsRequestItem = new ItemsRequestItem();
                itemsRequestItem.setItem(item);
                // A missing borrow date defaults to the moment of the merge.
                if (itemsRequestItemDTO.getBorrowDate() != null)
                    itemsRequestItem.setBorrowDate(itemsRequestItemDTO.getBorrowDate());
                else
                    itemsRequestItem.setBorrowDate(new Date());
                itemsRequestItem.setReturnDateLimit(itemsRequestItemDTO.getReturnDateLimit());
                itemsRequestItem.setState(itemsRequestItemDTO.getState());
                itemsRequestItemSet.add(itemsRequestItem);
            }
        }
        // Starts as true and is reset to true after each domain item, so every old item counts as
        // removed until an item id match is found. For example, old items 1, 2, 3 and DTO items 2,
        // 3, 4 give one deleteBorrow call, for item 1, while item 4 is only added.
        boolean itemWasDeleted = true;
        for (ItemsRequestItem domainItemsRequestItem : request.getItems()) {
            for (ItemsRequestItem itemsRequestItem : itemsRequestItemSet) {
                if (domainItemsRequestItem.getItem().getIdItem().equals(itemsRequestItem.getItem().getIdItem()))
                    itemWasDeleted = false;
            }

            if (itemWasDeleted) {
                // Runs while request.getItems() still holds the old set, before it is replaced
                // below.
                itemBorrowService.deleteBorrow(requestDto, toDTOItemsRequestItem(domainItemsRequestItem));
            } else {
                itemWasDeleted = true;
            }
        }
        // Must stay after the deletion loop, which iterates the old set. Old entries are replaced
        // as a whole, not updated.
        request.setItems(itemsRequestItemSet);
        return request;
    }

    /**
     * Converts all the elements of a collection from domain object to DTO objects.
     * 
     * @param entities
     *            Collection of domain objects
     * @return List form the elements on the collection converted. The order of the list will mantain the order of the collection
     */
    @Override
    public List<ItemsRequestDTO> toDTOList(Collection<ItemsRequest> entities) {
        return toDTOList(entities, true);
    }

    /**
     * Converts all the elements of a collection from domain object to DTO objects.
     * 
     * @param domainObjectsList
     *            Collection of domain objects
     * @param includeRequestItemsInDTO
     *            whether the requested items are converted too
     * @return List form the elements on the collection converted. The order of the list will mantain the order of the collection
     */
    public List<ItemsRequestDTO> toDTOList(Collection<ItemsRequest> domainObjectsList, boolean includeRequestItemsInDTO) {
        List<ItemsRequestDTO> dtoList;

        // A null collection yields an empty list rather than null.
        if (domainObjectsList == null) {
            dtoList = new ArrayList<ItemsRequestDTO>();
        } else {
            dtoList = new ArrayList<ItemsRequestDTO>(domainObjectsList.size());

            for (ItemsRequest domainObject : domainObjectsList) {
                dtoList.add(toDTO(domainObject, includeRequestItemsInDTO));
            }
        }

        return dtoList;
    }
}
