/*
 * Builds Hibernate criteria queries over Submission for filtered, sorted and paged listings, their
 * matching counts, and an accession-number existence check. The two shorter findAll overloads fill
 * in defaults and delegate to the full one. The full findAll starts from the shared text and date
 * filters of buildFilterCriteria, then adds department and state restrictions. countAll applies
 * the same filters, so a count agrees with the listing it pages.
 */
package es.lorvaria.desar.submission.repository.impl;

import es.aragon.repository.impl.BaseRepositorySpringImpl;
import es.aragon.utils.Strings;
import es.lorvaria.desar.submission.domain.Submission;
import es.lorvaria.desar.submission.repository.ISubmissionRepository;
import es.lorvaria.desar.submission.type.SubmissionState;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class SubmissionRepositoryImpl extends
		BaseRepositorySpringImpl<Submission> implements
		ISubmissionRepository {
	
	public Class<Submission> getPersistedClass() {
		return Submission.class;

	}
	@Override
	public String getDefaultOrderBy() {
		return "creationTime";
	}

	public List<Submission> findAll(String accessionNumber, String senderName,
			String section, Date startCreationTime, Date endCreationTime, SubmissionState[] states, String department) {
		// Passes -1 for both first and count; what those values mean is decided by findByCriteria
		// in the base class.
		return findAll(-1, -1, accessionNumber, senderName, section, startCreationTime, endCreationTime, states, department);
	}

	public List<Submission> findAll(int first, int count,
			String accessionNumber, String senderName, String section,
			Date startCreationTime, Date endCreationTime, SubmissionState[] states, String department) {
		// The default order is ascending creationTime.
		return findAll(getDefaultOrderBy(), true, first, count, accessionNumber, senderName, section, startCreationTime, endCreationTime, states,department);
	}
	
	public List<Submission> findAll(String orderBy, boolean isAscending, int first, int count,
			String accessionNumber, String senderName, String section,
			Date startCreationTime, Date endCreationTime, SubmissionState[] states, String department) {

		DetachedCriteria criteria = buildFilterCriteria(accessionNumber, senderName,
				 section, startCreationTime, endCreationTime);
		// Department is a case-insensitive substring match, so "sal" becomes "%sal%" and matches
		// "Sales".
		if (!Strings.isEmpty(department)) {
			criteria.add(Restrictions.like("department", "%" + department + "%").ignoreCase());
		}
		// A null or empty states array adds no restriction, so submissions in every state are
		// returned rather than none.
		if(states != null && states.length > 0){
			criteria.add(Restrictions.in("state", states));
		}
		return findByCriteria(criteria, orderBy, isAscending, first, count);
	}
	
	public boolean existsAccessionNumber(String accessionNumber) {
		boolean existsAccessionNumber = false;

		DetachedCriteria criteria = prepareCriteria();

		// With a null accession number no restriction is added, so the result is true whenever any
		// submission exists at all.
		if (accessionNumber != null) {

			// This matches the whole value ignoring case, unlike the substring search in the
			// listings.
			criteria.add(Restrictions.eq("accessionNumber", accessionNumber).ignoreCase());
		}
		if (countByCriteria(criteria) > 0) {
			existsAccessionNumber = true;
		}
		
		return existsAccessionNumber;
	}
	
	/**
	 * This must add exactly the same restrictions as the full findAll, or page counts would not
	 * match the rows listed.
	 */
	public int countAll(String accessionNumber, String senderName,
			String section, Date startCreationTime, Date endCreationTime, SubmissionState[] states, String department) {
		DetachedCriteria criteria = buildFilterCriteria(accessionNumber, senderName,
				section, startCreationTime, endCreationTime);
		if (!Strings.isEmpty(department)) {
			criteria.add(Restrictions.like("department", "%" + department + "%").ignoreCase());
		}
		if(states != null && states.length > 0){
			criteria.add(Restrictions.in("state", states));
		}
		return countByCriteria(criteria);
	}

	private DetachedCriteria buildFilterCriteria(String accessionNumber,
			String senderName, String section, Date startCreationTime,
			Date endCreationTime) {
		DetachedCriteria criteria = prepareCriteria();

		// Unlike the other text filters this like has no ignoreCase, so accession number substring
		// matching is case-sensitive.
		if (accessionNumber != null) {
			criteria.add(Restrictions.like("accessionNumber", "%"
					+ accessionNumber + "%"));
		}
		if (section != null) {
			criteria.add(Restrictions.like("section", "%"
					+ section + "%").ignoreCase());
		}
		if (senderName != null) {
			criteria.add(Restrictions.like("senderName", "%" + senderName + "%").ignoreCase());
		}
		// Both bounds give an inclusive between, while a single bound gives ge or le; for example,
		// only a start date keeps submissions created at or after it.
		if (startCreationTime != null && endCreationTime != null) {
			criteria.add(Restrictions.between("creationTime",
					startCreationTime, endCreationTime));
		} else if(startCreationTime != null) {
			criteria.add(Restrictions.ge("creationTime",
					startCreationTime));
		} else if(endCreationTime != null) {
			criteria.add(Restrictions.le("creationTime",
					endCreationTime));
		}
		return criteria;
	}
}
