/*
 * Declares the query contract for Submission entities on top of the generic IEntityRepository. The
 * counting and listing methods all take the same seven filters: accession number, sender, section,
 * a start and end date, a set of states and a department. The paged overloads take those filters
 * plus first and count, so one set of filter values can give a total and the matching pages.
 */
package es.lorvaria.desar.submission.repository;

import es.aragon.repository.IEntityRepository;
import es.lorvaria.desar.submission.domain.Submission;
import es.lorvaria.desar.submission.type.SubmissionState;

import java.util.Date;
import java.util.List;

public interface ISubmissionRepository extends IEntityRepository<Submission> {

	/**
	 * Returns how many submissions match the filters, to pair with the paged findAll overloads
	 * when the same filter values are passed.
	 */
	int countAll(String accessionNumberFilter, String senderFilter,
			String sectionFilter, Date startDateFilter, Date endDateFilter,
			SubmissionState[] submissionStatesFilter, String departmentFilter);

	/**
	 * Unpaged form that returns every submission matching the filters at once.
	 */
	List<Submission> findAll(String accessionNumberFilter, String senderFilter,
            String sectionFilter, Date startDateFilter, Date endDateFilter,
            SubmissionState[] submissionStatesFilter, String departmentFilter);

    /**
     * Paged form of the filtered listing; first and count select the rows.
     */
    List<Submission> findAll(int first, int count, String accessionNumberFilter,
            String senderFilter, String sectionFilter, Date startDateFilter,
            Date endDateFilter, SubmissionState[] submissionStatesFilter,
            String departmentFilter);
	
	/**
	 * Sorts by the orderBy property name before paging; ascending false reverses that order.
	 */
	List<Submission> findAll(String orderBy, boolean ascending, int first, int count, String accessionNumberFilter,
            String senderFilter, String sectionFilter, Date startDateFilter,
            Date endDateFilter, SubmissionState[] submissionStatesFilter,
            String departmentFilter);

	/**
	 * Answers whether a submission with this accession number already exists.
	 */
	boolean existsAccessionNumber(String accessionNumber);

}
