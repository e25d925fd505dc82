/*
 * Output holder for searchSubmissionsCount, carrying only the number of matching submissions.
 */
package es.lorvaria.desar.submission.service.dto.search;

public class SearchSubmissionsCountResponseDTO {

	/**
	 * Stays 0 until set, so an unfilled response reads the same as a search that found nothing.
	 */
	private int numberOfFoundSubmissions;

	public int getNumberOfFoundSubmissions() {
		return numberOfFoundSubmissions;
	}

	public void setNumberOfFoundSubmissions(int numberOfFoundSubmissions) {
		this.numberOfFoundSubmissions = numberOfFoundSubmissions;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSubmissionsCountResponseDTO [");
		builder.append("numberOfFoundSubmissions=");
		builder.append(numberOfFoundSubmissions);
		builder.append("]");
		return builder.toString();
	}
}
