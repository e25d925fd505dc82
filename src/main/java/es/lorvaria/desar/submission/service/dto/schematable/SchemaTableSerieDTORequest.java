/*
 * Pairs a section with a description level for a series lookup; first and count expose getters
 * only.
 */
package es.lorvaria.desar.submission.service.dto.schematable;

import es.lorvaria.desar.submission.service.dto.SchemaTableSectionDTO;

/**
 * Input of getSortedSchemaTableSerieListBySection: the section whose series are listed and the
 * description level of the series. first and count stay -1, which asks for every serie.
 */
public class SchemaTableSerieDTORequest {

	/**
	 * Held by reference, so changes made to the section object after setSection also show up here.
	 */
	private SchemaTableSectionDTO section;

	private String shortDescriptionLevel;

	private int first = -1;

	private int count = -1;

	public SchemaTableSectionDTO getSection() {
		return section;
	}

	public void setSection(SchemaTableSectionDTO section) {
		this.section = section;
	}

	public String getShortDescriptionLevel() {
		return shortDescriptionLevel;
	}

	public void setShortDescriptionLevel(String shortDescriptionLevel) {
		this.shortDescriptionLevel = shortDescriptionLevel;
	}

	public int getFirst() {
		return first;
	}

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SchemaTableSerieDTORequest [");
		builder.append("section=");
		// Nests the section's own toString, e.g. "section=SchemaTableSectionDTO [idItem=3,
		// name=X]", or prints "section=null" when none is set.
		builder.append(section);
		builder.append(", shortDescriptionLevel=");
		builder.append(shortDescriptionLevel);
		builder.append(", first=");
		builder.append(first);
		builder.append(", count=");
		builder.append(count);
		builder.append("]");
		return builder.toString();
	}
}
