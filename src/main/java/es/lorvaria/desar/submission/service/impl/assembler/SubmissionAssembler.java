/*
 * Builds a SubmissionDTO from a Submission by copying its fields one by one and turning the domain
 * state into the DTO state enum by constant name. When asked, it also converts the submission's
 * details through the injected detail assembler and adds them to the DTO. The one-argument toDTO
 * always expands details, and the two-argument form lets callers skip them.
 */
package es.lorvaria.desar.submission.service.impl.assembler;

import es.aragon.service.dto.assembler.BaseDTOAssembler;
import es.lorvaria.desar.submission.domain.Submission;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Converter class between Submission and SubmissionDTO
 */
public class SubmissionAssembler extends BaseDTOAssembler<Submission, SubmissionDTO> {

    /**
     * Injected by Spring and used only when details are expanded.
     */
    @Autowired
    private SubmissionDetailAssembler submissionDetailAssembler;

    /**
     * Converts domain submission to a DTO, details included.
     * 
     * @param domainObject
     *            domain object to convert
     * @return DTO object with the information
     */
    @Override
    public SubmissionDTO toDTO(Submission domainObject) {
        return toDTO(domainObject, true);
    }

    /**
     * When expandChildren is false, the DTO keeps its empty details list.
     */
    public SubmissionDTO toDTO(Submission domainObject, boolean expandChildren) {
        SubmissionDTO dto = new SubmissionDTO();
        dto.setIdEntity(domainObject.getIdEntity());
        dto.setAccessionNumber(domainObject.getAccessionNumber());
        dto.setObservations(domainObject.getObservations());
        dto.setCreationTime(domainObject.getCreationTime());
        dto.setAccondicionatedTime(domainObject.getAccondicionatedTime());
        dto.setSectionSelect(domainObject.getSection());
        dto.setDocumentTypeSelect(domainObject.getDocumentType());
        dto.setSerieSelect(domainObject.getSerie());
        if (domainObject.getState() != null) {
            // Matched by constant name, so valueOf throws IllegalArgumentException if
            // SubmissionStateDTO has no constant of that name; a null state leaves the DTO's state
            // unset.
            dto.setState(SubmissionStateDTO.valueOf(domainObject.getState().name()));
        }
        dto.setSenderName(domainObject.getSenderName());
        dto.setDepartment(domainObject.getDepartment());
        dto.setAttachmentSource(domainObject.getAttachmentSource());

        if (expandChildren) {
            // Appends to the list the DTO already holds instead of replacing it.
            dto.getDetails().addAll(submissionDetailAssembler.toDTOList(domainObject.getDetails()));
        }
        return dto;
    }
}
