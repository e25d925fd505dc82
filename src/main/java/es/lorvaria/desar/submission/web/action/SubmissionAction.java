package es.lorvaria.desar.submission.web.action;

import org.nubarchiva.commons.web.wicket.director.IAction;

/**
 * 
 * Enumerado que define las acciones correspondientes al módulo de submission
 *
 */
public enum SubmissionAction implements IAction {
	// Mostrar detalle de una submission
	SHOW_SUBMISSION_DETAILS,
	// Realizar búsqueda
	SEARCH_SUBMISSIONS
}
