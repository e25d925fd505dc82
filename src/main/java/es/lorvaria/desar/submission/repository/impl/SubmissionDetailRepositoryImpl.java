/*
 * Tells the shared Spring repository base that it persists SubmissionDetail and that its listings
 * sort by the "years" property unless another order is given.
 */
package es.lorvaria.desar.submission.repository.impl;

import es.aragon.repository.impl.BaseRepositorySpringImpl;
import es.lorvaria.desar.submission.domain.SubmissionDetail;
import es.lorvaria.desar.submission.repository.ISubmissionDetailRepository;

public class SubmissionDetailRepositoryImpl extends
		BaseRepositorySpringImpl<SubmissionDetail> implements
		ISubmissionDetailRepository {
	
	public Class<SubmissionDetail> getPersistedClass() {
		return SubmissionDetail.class;

	}
	@Override
	public String getDefaultOrderBy() {
		return "years";
	}

}
