// Stand-in for the host catalogue's item to DTO assembler.
package es.aragon.dgpc.opac.service.dto.assembler;

import es.aragon.dgpc.opac.service.dto.DescriptionLevelDTO;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.service.dto.assembler.BaseDTOAssembler;

import org.nubarchiva.commons.domain.Item;

public class ItemOpacDTOAssembler extends BaseDTOAssembler<Item, ItemOpacDTO> {

    /** A null item gives null. */
    @Override
    public ItemOpacDTO toDTO(Item item) {
        if (item == null) {
            return null;
        }
        ItemOpacDTO dto = new ItemOpacDTO();
        dto.setIdEntity(item.getIdItem());
        dto.setSignature(item.getSignature());
        dto.setTitle(item.getTitle());
        dto.setDescriptionLevel(
                item.getDescriptionLevel() == null ? null : new DescriptionLevelDTO(item.getDescriptionLevel()));
        dto.setState(item.getState());
        dto.setRecordCenter(item.getRecordCenter());
        dto.setAccessionNumber(item.getAccessionNumber());
        return dto;
    }

    /** Copies the DTO's fields (but the identifier) onto the item. */
    public Item mergeDTO(Item item, ItemOpacDTO dto) {
        item.setSignature(dto.getSignature());
        item.setTitle(dto.getTitle());
        item.setDescriptionLevel(dto.getDescriptionLevel() == null ? null : dto.getDescriptionLevel().getShortDesc());
        item.setState(dto.getState());
        item.setRecordCenter(dto.getRecordCenter());
        item.setAccessionNumber(dto.getAccessionNumber());
        return item;
    }
}
