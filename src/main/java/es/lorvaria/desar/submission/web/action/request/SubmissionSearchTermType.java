package es.lorvaria.desar.submission.web.action.request;

import java.io.Serializable;

/**
 * 
 * Enumerado de criterios de búsqueda para solicitudes
 * 
 */
public enum SubmissionSearchTermType implements Serializable {
	// Nº PIA
	ACCESSIONNUMBER,
	// Sección
	SECTION,
	// Desde fecha
	FROM_DATE,
	// Hasta fecha
	TO_DATE,
	// Estados
	STATES,
	// Remitente
	SENDER,
	// Identificador de ENTRADA EN REGISTRO
	PARAM_IDENTITY;
}
