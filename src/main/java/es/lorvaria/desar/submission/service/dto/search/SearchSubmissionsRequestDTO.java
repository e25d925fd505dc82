/*
 * Adds order and page fields to the search filters; when unset they are null, false, 0 and 0.
 */
package es.lorvaria.desar.submission.service.dto.search;

/**
 * Search filters for submissions plus the order and the page of the listing.
 */
public class SearchSubmissionsRequestDTO extends SearchSubmissionsCountRequestDTO {

	private String orderBy;
	private boolean isAscending;
	private int first;
	private int count;

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isAscending() {
		return isAscending;
	}

	public void setAscending(boolean ascending) {
		isAscending = ascending;
	}

	public int getFirst() {
		return first;
	}

	public void setFirst(int first) {
		this.first = first;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// Appends a second brace block after the parent's text, e.g.
		// "SearchSubmissionsRequestDTO{accessionNumber='null', …}{orderBy='name',
		// isAscending=true, first=0, count=20}".
		return super.toString() +
				"{orderBy='" + orderBy + '\'' +
				", isAscending=" + isAscending +
				", first=" + first +
				", count=" + count +
				'}';
	}
}
