/*
 * Service exception for submission operations that carries one of a fixed set of error keys. Each
 * constructor passes the key's message resource key, the parameters and an optional cause up to
 * ServiceException. It also keeps the enum constant itself, so callers can branch on the key
 * rather than on message text.
 */
package es.lorvaria.desar.submission.repository;

import es.aragon.service.ServiceException;

public class SubmissionServiceException extends ServiceException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Códigos de los mensajes de error de los diferentes tipos posibles.
	 */
	public static enum SubmissionServiceExceptionKey {
		
		/**
		 * Error: Existe otro ingreso con el mismo número de ingreso
		 */
		SUBMISSION_SERVICE_ANOTHER_SUBMISSION_WITH_SAME_SIGNATURE("submission.error.accessionNumber.duplicated", "Existe otro ingreso con el mismo número de ingreso"),
		SUBMISSION_SERVICE_ATTACHMENT_RESOURCE_DELETE_ERROR("submission.error.attachmentSource.delete.error", "No se ha podido eliminar el recurso");
		
		/**
		 * Resource key passed to the ServiceException constructor, for example
		 * submission.error.accessionNumber.duplicated.
		 */
		private final String resourceKey;

		private SubmissionServiceExceptionKey(String resourceKey, String description) {
			this.resourceKey = resourceKey;
		}

		public String getResourceKey() {
			return resourceKey;
		}

	}
	
	/**
	 * Clave del error de ingreso.
	 */
	private final SubmissionServiceExceptionKey submissionServiceExceptionEnum;

	public SubmissionServiceException(SubmissionServiceExceptionKey submissionServiceExceptionKey, Object... parameters) {
		super(submissionServiceExceptionKey.getResourceKey(), parameters);
		submissionServiceExceptionEnum = submissionServiceExceptionKey;
	}

	/**
	 * Same as the other constructor but also records the underlying cause, for wrapping a
	 * lower-level failure.
	 */
	public SubmissionServiceException(SubmissionServiceExceptionKey pSubmissionServiceExceptionKey, Throwable pCause, Object... pParameters) {
		super(pSubmissionServiceExceptionKey.getResourceKey(), pCause, pParameters);
		submissionServiceExceptionEnum = pSubmissionServiceExceptionKey;
	}

	/**
	 * Never null: a null key fails on getResourceKey in the super call before this field is set.
	 */
	public SubmissionServiceExceptionKey getSubmissionServiceExceptionKey() {
		return submissionServiceExceptionEnum;
	}
}
