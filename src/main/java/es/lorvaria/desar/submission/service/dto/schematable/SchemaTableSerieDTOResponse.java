package es.lorvaria.desar.submission.service.dto.schematable;

import java.util.List;

/**
 * Output holder filled by getSortedSchemaTableSerieListBySection; series stays null until the
 * service sets it.
 */
public class SchemaTableSerieDTOResponse {

	private List<String> series;

	public List<String> getSeries() {
		return series;
	}

	public void setSeries(List<String> series) {
		this.series = series;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SchemaTableSerieDTOResponse [");
		builder.append("series=");
		builder.append(series);
		builder.append("]");
		return builder.toString();
	}
}
