package es.lorvaria.desar.submission.service.dto;

import java.io.Serializable;

/**
 * A section of the schema table: the id of its schema table item and its name.
 */
public class SchemaTableSectionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer idItem;

	private String name;

	public Integer getIdItem() {
		return idItem;
	}

	public void setIdItem(Integer idItem) {
		this.idItem = idItem;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SchemaTableSectionDTO [");
		builder.append("idItem=");
		builder.append(idItem);
		builder.append(", name=");
		builder.append(name);
		builder.append("]");
		return builder.toString();
	}
}
