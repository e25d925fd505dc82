/*
 * Maps each submission state to a one-letter code and back, so states can be stored as short
 * codes.
 */
package es.lorvaria.desar.submission.type;

public enum SubmissionState {
	/**
	 * Estado borrador
	 */
	DRAFT("D"),
	/**
	 * Rechazada
	 */
	REJECTED("R"),
	/**
	 * Enviada
	 */
	SENT("S"),
	/**
	 * Sin resolver
	 */
	UNRESOLVED("U"),
	/**
	 * Finalizada
	 */
	ENDED("E");

	private String code;

	private SubmissionState(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static SubmissionState getSubmissionStateByCode(String code) {
		for (SubmissionState submissionState : values()) {
			// Each constant's code is non-null, so a null argument matches nothing.
			if (submissionState.code.equals(code)) {
				return submissionState;
			}
		}
		// Unknown or null codes return null, so callers must check the result.
		return null;
	}
}
