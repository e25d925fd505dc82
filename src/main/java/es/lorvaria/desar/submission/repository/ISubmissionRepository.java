package es.lorvaria.desar.submission.repository;

import es.aragon.repository.IEntityRepository;
import es.lorvaria.desar.submission.domain.Submission;
import es.lorvaria.desar.submission.type.SubmissionState;

import java.util.Date;
import java.util.List;

public interface ISubmissionRepository extends IEntityRepository<Submission> {

	/**
	 * Takes the same seven filters as the findAll overloads, so a total can be paired with a
	 * filtered listing.
	 */
	int countAll(String accessionNumberFilter, String senderFilter,
			String responsibleFilter, Date startDateFilter, Date endDateFilter,
			SubmissionState[] submissionStatesFilter, String hierarchicalTextFilter);

	List<Submission> findAll(String accessionNumberFilter, String senderFilter,
            String responsibleFilter, Date startDateFilter, Date endDateFilter,
            SubmissionState[] submissionStatesFilter, String hierarchicalTextFilter);

    /**
     * Paged form of the filtered listing; pageIndex and pageSize select one page.
     */
    List<Submission> findAll(int pageIndex, int pageSize, String accessionNumberFilter,
            String senderFilter, String responsibleFilter, Date startDateFilter,
            Date endDateFilter, SubmissionState[] submissionStatesFilter,
            String hierarchicalTextFilter);
	
	/**
	 * Sorts by the orderBy property name before paging; descending reverses that order.
	 */
	List<Submission> findAll(String orderBy, boolean descending, int pageIndex, int pageSize, String accessionNumberFilter,
            String senderFilter, String responsibleFilter, Date startDateFilter,
            Date endDateFilter, SubmissionState[] submissionStatesFilter,
            String hierarchicalTextFilter);

	/**
	 * Tells whether an accession number is already in use, the case the accessionNumber.duplicated
	 * error key describes.
	 */
	boolean existsAccessionNumber(String accessionNumber);

}
