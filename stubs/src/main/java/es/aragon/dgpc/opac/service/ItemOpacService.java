// Stand-in for the host catalogue's item service: load, save and delete (after the registered vetoes).
package es.aragon.dgpc.opac.service;

import es.aragon.dgpc.opac.repository.ItemRepository;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.service.dto.assembler.ItemOpacDTOAssembler;
import es.aragon.service.RelatedEntitiesCheckerRegistry;
import es.aragon.service.ServiceException;

import org.nubarchiva.commons.domain.Item;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class ItemOpacService {

    private ItemRepository itemRepository;

    private ItemOpacDTOAssembler itemOpacDTOAssembler;

    private RelatedEntitiesCheckerRegistry<ItemOpacDTO> itemsRelatedEntitiesCheckerRegistry;

    /** Throws when there is no item with that identifier. */
    @Transactional(readOnly = true)
    public ItemOpacDTO getItem(Integer idItem) {
        return itemOpacDTOAssembler.toDTO(load(idItem));
    }

    public ItemOpacDTO saveEntity(ItemOpacDTO dto) {
        Item item = dto.getIdEntity() == null ? new Item() : load(dto.getIdEntity());
        itemRepository.persist(itemOpacDTOAssembler.mergeDTO(item, dto));
        return itemOpacDTOAssembler.toDTO(item);
    }

    /** Deletes the item unless one of the registered checks vetoes it. */
    public void deleteEntity(ItemOpacDTO dto) {
        itemsRelatedEntitiesCheckerRegistry.checkIfEntityCanBeDeleted(dto);
        itemRepository.delete(load(dto.getIdEntity()));
    }

    private Item load(Integer idItem) {
        Item item = itemRepository.findById(idItem);
        if (item == null) {
            throw new ServiceException("item.notFound", idItem);
        }
        return item;
    }

    public void setItemRepository(ItemRepository itemRepository) {
        this.itemRepository = itemRepository;
    }

    public void setItemOpacDTOAssembler(ItemOpacDTOAssembler itemOpacDTOAssembler) {
        this.itemOpacDTOAssembler = itemOpacDTOAssembler;
    }

    public void setItemsRelatedEntitiesCheckerRegistry(
            RelatedEntitiesCheckerRegistry<ItemOpacDTO> itemsRelatedEntitiesCheckerRegistry) {
        this.itemsRelatedEntitiesCheckerRegistry = itemsRelatedEntitiesCheckerRegistry;
    }
}
