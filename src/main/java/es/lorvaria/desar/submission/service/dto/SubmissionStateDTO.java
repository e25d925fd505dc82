package es.lorvaria.desar.submission.service.dto;

/**
 * Represents the state of a submission.
 *
 */
public enum SubmissionStateDTO {

	/**
	 * Draft. Submission open in the system.
	 */
	DRAFT,

	/**
	 * Sent. Final "sent" state that indicates that the submission has been sent by the user.
	 */
	SENT,

	/**
	 * Rejected. Submission not accepted by the conservator.
	 */
	REJECTED,

	/**
	 * Unresolved. Submission that has come back from the conservator
	 */
	UNRESOLVED,

	/**
	 * Ended. Submission received and accepted by the conservator. End of lifecycle.
	 */
	ENDED

}
