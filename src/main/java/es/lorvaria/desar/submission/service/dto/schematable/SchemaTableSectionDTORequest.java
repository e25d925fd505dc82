/*
 * Carries the description level through a getter and setter; first and count expose getters only.
 */
package es.lorvaria.desar.submission.service.dto.schematable;

/**
 * Input of getSortedSchemaTableSectionList: the description level of the sections. first and count
 * stay -1, which asks for every section.
 */
public class SchemaTableSectionDTORequest {

	/**
	 * Null until setShortDescriptionLevel is called; nothing here checks its value.
	 */
	private String shortDescriptionLevel;

	private int first = -1;

	private int count = -1;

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
		// Prints all three fields, e.g. "SchemaTableSectionDTORequest [shortDescriptionLevel=null,
		// first=-1, count=-1]" for a new instance.
		StringBuilder builder = new StringBuilder();
		builder.append("SchemaTableSectionDTORequest [");
		builder.append("shortDescriptionLevel=");
		builder.append(shortDescriptionLevel);
		builder.append(", first=");
		builder.append(first);
		builder.append(", count=");
		builder.append(count);
		builder.append("]");
		return builder.toString();
	}
}
