/*
 * Output holder that getSortedSchemaTableSectionList fills with section DTOs. The setter stores
 * the given list itself, not a copy.
 */
package es.lorvaria.desar.submission.service.dto.schematable;

import es.lorvaria.desar.submission.service.dto.SchemaTableSectionDTO;

import java.util.List;

public class SchemaTableSectionDTOResponse {

	private List<SchemaTableSectionDTO> sections;

	public List<SchemaTableSectionDTO> getSections() {
		return sections;
	}

	public void setSections(List<SchemaTableSectionDTO> sections) {
		this.sections = sections;
	}

	/**
	 * Prints the list through its own toString, and shows null when no list has been set.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SchemaTableSectionDTOResponse [");
		builder.append("sections=");
		builder.append(sections);
		builder.append("]");
		return builder.toString();
	}
}
