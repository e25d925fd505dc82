/*
 * Exposes submission detail records through the generic entity service base class, which drives
 * the lifecycle through the hooks overridden here. getRepository hands the base class the injected
 * repository, while mergeDTO, toDTO and toDTOList pass every conversion between entity and DTO
 * straight to the injected assembler. Both collaborators arrive through setters and must be set
 * before any hook runs, since none of them checks for null.
 */
package es.lorvaria.desar.submission.service.impl;

import es.aragon.repository.IEntityRepository;
import es.aragon.service.impl.EntityServiceImpl;
import es.lorvaria.desar.submission.domain.SubmissionDetail;
import es.lorvaria.desar.submission.repository.ISubmissionDetailRepository;
import es.lorvaria.desar.submission.service.ISubmissionDetailService;
import es.lorvaria.desar.submission.service.dto.SubmissionDetailDTO;
import es.lorvaria.desar.submission.service.impl.assembler.SubmissionDetailAssembler;

import java.util.Collection;
import java.util.List;

public class SubmissionDetailServiceImpl extends EntityServiceImpl<SubmissionDetail, SubmissionDetailDTO>
    implements ISubmissionDetailService {

  // ----------------------------------------------------------------------
  // Dependences
  // ----------------------------------------------------------------------

  private ISubmissionDetailRepository submissionDetailRepositoryImpl;

  /**
   * Every entity and DTO conversion in this class is delegated to this assembler.
   */
  private SubmissionDetailAssembler submissionDetailAssembler;

  /**
   * @return the submissionDetailRepositoryImpl
   */
  public ISubmissionDetailRepository getSubmissionDetailRepositoryImpl() {
    return submissionDetailRepositoryImpl;
  }

  /**
   * @param submissionDetailRepositoryImpl the submissionDetailRepositoryImpl to set
   */
  public void setSubmissionDetailRepositoryImpl(ISubmissionDetailRepository submissionDetailRepositoryImpl) {
    this.submissionDetailRepositoryImpl = submissionDetailRepositoryImpl;
  }

  /**
   * @return the submissionDetailAssembler
   */
  public SubmissionDetailAssembler getSubmissionDetailAssembler() {
    return submissionDetailAssembler;
  }

  /**
   * @param submissionDetailAssembler the submissionDetailAssembler to set
   */
  public void setSubmissionDetailAssembler(SubmissionDetailAssembler submissionDetailAssembler) {
    this.submissionDetailAssembler = submissionDetailAssembler;
  }



  /**
   * Returns a new, empty SubmissionDetail on every call, so callers never share an instance.
   */
  @Override
  public SubmissionDetail getNewEntity() {
    return new SubmissionDetail();
  }

  /** {@inheritDoc} */
  @Override
  public IEntityRepository<SubmissionDetail> getRepository() {
    // Returns the same repository the setter stored, typed as the generic interface the base class
    // works with.
    return this.submissionDetailRepositoryImpl;
  }

  /** {@inheritDoc} */
  @Override
  public SubmissionDetail mergeDTO(SubmissionDetail entity, SubmissionDetailDTO dto) {
    // The assembler decides which DTO fields are copied onto the entity and which entity is
    // returned.
    return submissionDetailAssembler.merge(entity, dto);
  }

  /** {@inheritDoc} */
  @Override
  public SubmissionDetailDTO toDTO(SubmissionDetail entity) {
    return submissionDetailAssembler.toDTO(entity);
  }

  @Override
  public List<SubmissionDetailDTO> toDTOList(Collection entities) {
    // The collection is raw, so element types are not checked here; the assembler receives it as
    // given.
    return submissionDetailAssembler.toDTOList(entities);
  }

}
