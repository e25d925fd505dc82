package es.lorvaria.desar.request.service.impl.assembler;

import es.aragon.dgpc.opac.repository.ItemRepository;
import es.aragon.dgpc.opac.service.ReferenceCodeBuilderItemAdaptor;
import es.aragon.dgpc.opac.service.dto.assembler.ItemOpacDTOAssembler;
import es.aragon.service.dto.assembler.BaseDTOAssembler;
import es.lorvaria.desar.request.domain.ItemBorrow;
import es.lorvaria.desar.request.domain.ItemsRequest;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;

import org.nubarchiva.commons.domain.Item;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Converter class between OPAC ItemBorrow and ItemBorrowDTO
 */
public class ItemBorrowDTOAssembler extends BaseDTOAssembler<ItemBorrow, ItemBorrowDTO> {

    @Autowired
    private ItemsRequestDTOAssembler itemsRequestDTOAssembler;

    @Autowired
    private ItemOpacDTOAssembler itemDTOAssembler;

    @Autowired
    private ItemRepository itemRepository;

    @Autowired
    private ReferenceCodeBuilderItemAdaptor referenceCodeBuilderItemAdaptor;

    /**
     * Converts domain item to a DTO.
     * 
     * @param domainObject
     *            domain object to convert
     * @return DTO object with the information
     */
    @Override
    public ItemBorrowDTO toDTO(ItemBorrow domainObject) {
        ItemBorrowDTO dto = new ItemBorrowDTO();

        ItemsRequest borrowRequest = domainObject.getRequest();
        dto.setRequest(itemsRequestDTOAssembler.toDTO(borrowRequest));

        // The item is reloaded from the repository by its item id rather than taken from the
        // borrow. The borrowed item and the request must both be non-null.
        Item borrowedItem = itemRepository.findById(domainObject.getBorrowedItem().getIdItem());
        dto.setItem(itemDTOAssembler.toDTO(borrowedItem));

        dto.setState(domainObject.getState());
        dto.setIdEntity(domainObject.getIdEntity());
        dto.setRecordCenter(domainObject.getRecordCenter());
        
        // Must follow setItem above, because the signature is built from the converted item DTO
        // and not from the domain object.
        dto.setSignature(referenceCodeBuilderItemAdaptor.getReferenceCode(dto.getItem()));

        dto.setBorrowDate(domainObject.getBorrowDate());
        dto.setReturnDateLimit(domainObject.getReturnDateLimit());
        dto.setReturnDate(domainObject.getReturnDate());

        return dto;
    }


    /**
     * Merges the information of the DTO on the domain object
     * 
     * @param domainObject
     *            domain object to merge into. May be null, in which case a new one is created
     * @param dto
     *            DTO with the information to merge. The DTO elements contained on this will overwrite that on the domain object
     * @return domain object with the information merged
     */
    public ItemBorrow mergeDTO(ItemBorrow domainObject, ItemBorrowDTO dto) {
        // Create this item if it's not set to modify it
        if (domainObject == null) {
            domainObject = new ItemBorrow();
        }

        // The lookup key is the item DTO's entity id.
        Integer idEntity = dto.getItem().getIdEntity();
        Item item = itemRepository.findById(idEntity);
        domainObject.setBorrowedItem(item);
        
        domainObject.setIdEntity(dto.getIdEntity());
        domainObject.setState(dto.getState());

        // Merges into the borrow's current request when there is one, so that request is updated
        // in place. The DTO's request must be non-null, because its type picks the request kind.
        domainObject.setRequest(itemsRequestDTOAssembler.mergeDTO(domainObject.getRequest(), dto.getRequest()));

        domainObject.setRecordCenter(dto.getRecordCenter());
        
        domainObject.setBorrowDate(dto.getBorrowDate());
        domainObject.setReturnDateLimit(dto.getReturnDateLimit());
        domainObject.setReturnDate(dto.getReturnDate());

        return domainObject;
    }
}
