/*
 * Gives SubmissionDetail entities the generic persistence operations of IEntityRepository, and
 * declares no queries of its own.
 */
package es.lorvaria.desar.submission.repository;

import es.aragon.repository.IEntityRepository;
import es.lorvaria.desar.submission.domain.SubmissionDetail;

public interface ISubmissionDetailRepository extends IEntityRepository<SubmissionDetail> {

}
