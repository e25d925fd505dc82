package es.lorvaria.desar.submission.service.impl.assembler;

import es.aragon.service.dto.assembler.BaseDTOAssembler;
import es.lorvaria.desar.submission.domain.SubmissionDetail;
import es.lorvaria.desar.submission.service.dto.SubmissionDetailDTO;

/**
 * Converter class between SubmissionDetail and SubmissionDetailDTO
 */
public class SubmissionDetailAssembler extends BaseDTOAssembler<SubmissionDetail, SubmissionDetailDTO> {

    /**
     * Converts domain detail to a DTO.
     * 
     * @param domainObject
     *            domain object to convert
     * @return DTO object with the information
     */
    @Override
    public SubmissionDetailDTO toDTO(SubmissionDetail domainObject) {
        SubmissionDetailDTO dto = new SubmissionDetailDTO();
        dto.setIdEntity(domainObject.getIdEntity());
        dto.setIdOrder(domainObject.getIdOrder());
        dto.setIdExpedient(domainObject.getIdExpedient());
        dto.setSerie(domainObject.getSerie());
        dto.setDescription(domainObject.getDescription());
        dto.setYears(domainObject.getYears());
        dto.setSourceCallNumber(domainObject.getSourceCallNumber());
        dto.setExpurgation(domainObject.getExpurgation());
        return dto;
    }

    /**
     * Copies the DTO's values onto the given domain object, which keeps its own id and parent: the
     * id of a DTO not yet saved is a negative number made up by the screen.
     * 
     * @param domainObject
     *            domain object to merge into
     * @param dto
     *            DTO with the information to merge
     * @return the given domain object with the information merged
     */
    public SubmissionDetail merge(SubmissionDetail domainObject, SubmissionDetailDTO dto) {
        domainObject.setIdOrder(dto.getIdOrder());
        domainObject.setIdExpedient(dto.getIdExpedient());
        domainObject.setSerie(dto.getSerie());
        domainObject.setDescription(dto.getDescription());
        domainObject.setYears(dto.getYears());
        domainObject.setSourceCallNumber(dto.getSourceCallNumber());
        domainObject.setExpurgation(dto.getExpurgation());
        return domainObject;
    }
}
