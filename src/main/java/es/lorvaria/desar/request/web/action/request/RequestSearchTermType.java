package es.lorvaria.desar.request.web.action.request;

import java.io.Serializable;

/**
 * Keys of search terms; RequestQueryDef lookups return the first term holding a given key.
 */
public enum RequestSearchTermType implements Serializable {
	
	/**
	 * These enum values describe key values in {@link RequestSearchTerm}.
	 * 
	 * They, along with the value, will represent a full search term.
	 * 
	 * */
	FROM_DATE,
	TO_DATE,
	REQUEST_STATES,
	DEPARTMENT,
	FROM_RESOLUTION_DATE,
	TO_RESOLUTION_DATE,
	PETITIONER,
	PRIORITY,
	RECORD_CENTER,
	TYPE;
	
}
