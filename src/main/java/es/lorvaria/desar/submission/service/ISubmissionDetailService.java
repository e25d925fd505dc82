/*
 * Submission detail entity service, with only the operations inherited from IEntityService.
 */
package es.lorvaria.desar.submission.service;

import es.aragon.service.IEntityService;
import es.lorvaria.desar.submission.service.dto.SubmissionDetailDTO;

public interface ISubmissionDetailService extends IEntityService<SubmissionDetailDTO> {

}
