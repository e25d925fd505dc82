/*
 * Holds the criteria of a submission search as a list of typed terms whose values are all strings,
 * plus a sort parameter, a page number, an entity id and a form mode string. Callers build it with
 * the chaining add methods, which skip absent values and encode dates and state lists as text. The
 * get...Value methods read it back by finding the first term of a type and decoding its value.
 */
package es.lorvaria.desar.submission.web.action.request;

import es.aragon.utils.Strings;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;

/**
 * 
 * Criterios de búsqueda por solicitud
 * 
 */
public class SubmissionQueryDef implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created eagerly so that every constructor and the setter can append into it;
	 * getSubmissionSearchTerms returns this same list, so changes a caller makes to it show up
	 * here.
	 */
	private List<SubmissionSearchTerm> submissionSearchTerms = new ArrayList<SubmissionSearchTerm>();
	private SortParam submissionSortTerm;
	private Integer idEntity;
	private int page;
	private String formMode;

	public SubmissionQueryDef() {
	}

	/**
	 * Copies the elements of the given list instead of keeping the reference; a null list makes
	 * addAll throw NullPointerException.
	 */
	public SubmissionQueryDef(List<SubmissionSearchTerm> submissionSearchTerms) {
		this.submissionSearchTerms.addAll(submissionSearchTerms);
	}

	public SubmissionQueryDef(List<SubmissionSearchTerm> submissionSearchTerms, SortParam submissionSortTerm) {
		super();
		this.submissionSearchTerms.addAll(submissionSearchTerms);
		this.submissionSortTerm = submissionSortTerm;
	}

	public SubmissionQueryDef(List<SubmissionSearchTerm> submissionSearchTerms, SortParam submissionSortTerm, int page) {
		super();
		this.submissionSearchTerms.addAll(submissionSearchTerms);
		this.submissionSortTerm = submissionSortTerm;
		this.page = page;
	}

	/**
	 * The int idEntity is boxed into the Integer field, so through this constructor it is never
	 * null.
	 */
	public SubmissionQueryDef(List<SubmissionSearchTerm> submissionSearchTerms, SortParam submissionSortTerm, int page,
			int idEntity) {
		super();
		this.submissionSearchTerms.addAll(submissionSearchTerms);
		this.submissionSortTerm = submissionSortTerm;
		this.page = page;
		this.idEntity = idEntity;
	}

	public SubmissionQueryDef(List<SubmissionSearchTerm> submissionSearchTerms, SortParam submissionSortTerm, int page,
			int idEntity, String formMode) {
		super();
		this.submissionSearchTerms.addAll(submissionSearchTerms);
		this.submissionSortTerm = submissionSortTerm;
		this.page = page;
		this.idEntity = idEntity;
		this.formMode = formMode;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public Integer getIdEntity() {
		return idEntity;
	}

	public void setIdEntity(Integer idEntity) {
		this.idEntity = idEntity;
	}

	public String getFormMode() {
		return formMode;
	}

	public void setFormMode(String formMode) {
		this.formMode = formMode;
	}

	public List<SubmissionSearchTerm> getSubmissionSearchTerms() {
		return submissionSearchTerms;
	}

	/**
	 * Appends to the current terms instead of replacing them: calling it twice with the same
	 * one-element list leaves two entries.
	 */
	public void setSubmissionSearchTerms(List<SubmissionSearchTerm> submissionSearchTerms) {
		this.submissionSearchTerms.addAll(submissionSearchTerms);
	}

	public SortParam getSubmissionSortTerm() {
		return submissionSortTerm;
	}

	public void setSubmissionSortTerm(SortParam submissionSortTerm) {
		this.submissionSortTerm = submissionSortTerm;
	}

	/**
	 * Adds without checking for a term of the same type; lookups return the first match, so a
	 * later term of a type already present is never read by the get...Value methods.
	 */
	public SubmissionQueryDef createSearchTermAndAddToList(SubmissionSearchTermType type, String value) {
		SubmissionSearchTerm newSearchTerm = new SubmissionSearchTerm(type, value);
		submissionSearchTerms.add(newSearchTerm);
		return this;
	}

	/**
	 * Values that Strings.isEmpty reports as empty add no SENDER term.
	 */
	public SubmissionQueryDef addSenderTermIfValueNotNull(String value) {
		// Si el valor es null es un criterio que no nos interesa
		if (!Strings.isEmpty(value)) {
			return createSearchTermAndAddToList(SubmissionSearchTermType.SENDER, value);
		}
		return this;
	}
	
	public SubmissionQueryDef addAccessionNumberTermIfValueNotNull(String value) {
		// Si el valor es null es un criterio que no nos interesa
		if (!Strings.isEmpty(value)) {
			return createSearchTermAndAddToList(SubmissionSearchTermType.ACCESSIONNUMBER, value);
		}
		return this;
	}
	
	/**
	 * Only null is checked here, so an empty string still becomes a SECTION term;
	 * getSectionTermValue filters it with Strings.isEmpty when reading.
	 */
	public SubmissionQueryDef addSectionTermIfValueNotNull(String value) {
		// Si el valor es null es un criterio que no nos interesa
		if (value != null) {
			return createSearchTermAndAddToList(SubmissionSearchTermType.SECTION, value);
		}
		return this;
	}
	
	public SubmissionQueryDef addFromDateTermIfValueNotNull(Date value) {
		// Si el valor es null es un criterio que no nos interesa
		if (value != null) {
			// Stored as epoch milliseconds in decimal text: a Date whose getTime is 86400000
			// becomes "86400000", which getFromDateTermValue parses back.
			String valueStr = Long.toString(value.getTime());
			return createSearchTermAndAddToList(SubmissionSearchTermType.FROM_DATE, valueStr);
		}
		return this;
	}
	
	public SubmissionQueryDef addToDateTermIfValueNotNull(Date value) {
		// Si el valor es null es un criterio que no nos interesa
		if (value != null) {
			String valueStr = Long.toString(value.getTime());
			return createSearchTermAndAddToList(SubmissionSearchTermType.TO_DATE, valueStr);
		}
		return this;
	}
	
	public SubmissionQueryDef addStatesTermIfValueNotNull(List<SubmissionStateDTO> value) {
		// Si el valor es null es un criterio que no nos interesa
		if (value != null) {
			// An empty list still adds a STATES term, with an empty string as its value.
			String valueStr = getStatesSeparatedByComma(value);
			return createSearchTermAndAddToList(SubmissionSearchTermType.STATES, valueStr);
		}
		return this;
	}

	/**
	 * Joins each state's toString with commas, so states A and B give "A,B"; getStatesArrayFromCSV
	 * reverses this with valueOf, so the round trip depends on toString giving the text valueOf
	 * accepts.
	 */
	private String getStatesSeparatedByComma(List<SubmissionStateDTO> value) {
		StringBuilder statesBuffer = new StringBuilder();
		for (SubmissionStateDTO submissionStateDTO : value) {
			statesBuffer.append(submissionStateDTO.toString());
			statesBuffer.append(",");
		}

		String valueStr = "";
		// A non-empty buffer always ends in a comma, so dropping the last character removes it;
		// with no states the buffer is empty and the result is "".
		if (statesBuffer.length() > 0) {
			// Eliminamos la coma sobrante del final
			valueStr = statesBuffer.substring(0, statesBuffer.length() - 1);
		}
		return valueStr;
	}

	/**
	 * List.contains makes duplicate detection follow SubmissionSearchTerm's equals; terms added
	 * through the other add methods skip this check.
	 */
	public SubmissionQueryDef addSearchTermIfNotExists(SubmissionSearchTerm newSearchTerm) {
		if (!submissionSearchTerms.contains(newSearchTerm)) {
			submissionSearchTerms.add(newSearchTerm);
		}
		return this;
	}

	/**
	 * Linear scan that returns the first term whose key equals the type, or null when none
	 * matches.
	 */
	public SubmissionSearchTerm searchSubmissionSearchTermByTermType(SubmissionSearchTermType termType) {
		for (SubmissionSearchTerm currentTerm : submissionSearchTerms) {
			if (currentTerm.getKey().equals(termType)) {
				return currentTerm;
			}
		}
		return null;
	}

	/**
	 * Returns null both when no term of this type exists and when its value is empty, as do the
	 * getters below, so callers cannot tell the two cases apart.
	 */
	public String getAccessionNumberValue() {
		SubmissionSearchTerm accessionNumberTerm = searchSubmissionSearchTermByTermType(
				SubmissionSearchTermType.ACCESSIONNUMBER);

		if (accessionNumberTerm != null && !Strings.isEmpty(accessionNumberTerm.getValue())) {
			return accessionNumberTerm.getValue();
		}
		return null;
	}
	
	public String getSenderTermValue() {
		SubmissionSearchTerm senderTerm = searchSubmissionSearchTermByTermType(
				SubmissionSearchTermType.SENDER);

		if (senderTerm != null && !Strings.isEmpty(senderTerm.getValue())) {
			return senderTerm.getValue();
		}
		return null;
	}
	
	public String getSectionTermValue() {
		SubmissionSearchTerm sectionTerm = searchSubmissionSearchTermByTermType(
				SubmissionSearchTermType.SECTION);

		if (sectionTerm != null && !Strings.isEmpty(sectionTerm.getValue())) {
			return sectionTerm.getValue();
		}
		return null;
	}
	
	public Date getFromDateTermValue() {
		SubmissionSearchTerm fromDateTerm = searchSubmissionSearchTermByTermType(
				SubmissionSearchTermType.FROM_DATE);

		if (fromDateTerm != null && !Strings.isEmpty(fromDateTerm.getValue())) {
			// Long.parseLong throws NumberFormatException if the value is not a plain number; the
			// date add methods always store one, but a term added directly could hold anything.
			return new Date(Long.parseLong(fromDateTerm.getValue()));
		}
		return null;
	}
	
	public Date getToDateTermValue() {
		SubmissionSearchTerm toDateTerm = searchSubmissionSearchTermByTermType(
				SubmissionSearchTermType.TO_DATE);

		if (toDateTerm != null && !Strings.isEmpty(toDateTerm.getValue())) {
			return new Date(Long.parseLong(toDateTerm.getValue()));
		}
		return null;
	}
	
	public List<SubmissionStateDTO> getStatesTermValue() {
		SubmissionSearchTerm states = searchSubmissionSearchTermByTermType(
				SubmissionSearchTermType.STATES);

		if (states != null && !Strings.isEmpty(states.getValue())) {
			return getStatesArrayFromCSV(states);
		}
		return null;
	}

	private List<SubmissionStateDTO> getStatesArrayFromCSV(SubmissionSearchTerm states) {
		// Splitting "A,B" yields "A" and "B", each turned into a state by valueOf, so the returned
		// list keeps the order in which the states were stored.
		String[] statesStrArray = states.getValue().split(",");
		List<SubmissionStateDTO> statesList = new ArrayList<SubmissionStateDTO>();
		for (String s : statesStrArray) {
			SubmissionStateDTO tmpState = SubmissionStateDTO.valueOf(s);
			statesList.add(tmpState);
		}
		return statesList;
	}

}
