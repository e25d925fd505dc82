/*
 * Output holder that searchSubmissions fills with the matching submission DTOs. The setter keeps
 * the caller's list itself.
 */
package es.lorvaria.desar.submission.service.dto.search;

import es.lorvaria.desar.submission.service.dto.SubmissionDTO;

import java.util.List;

public class SearchSubmissionsResponseDTO {

	/**
	 * Null until set, which differs from an empty result list, and toString then prints null.
	 */
	private List<SubmissionDTO> foundSubmissions;

	public List<SubmissionDTO> getFoundSubmissions() {
		return foundSubmissions;
	}

	public void setFoundSubmissions(List<SubmissionDTO> foundSubmissions) {
		this.foundSubmissions = foundSubmissions;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SearchSubmissionsResponseDTO [");
		builder.append("foundSubmissions=");
		builder.append(foundSubmissions);
		builder.append("]");
		return builder.toString();
	}
}
