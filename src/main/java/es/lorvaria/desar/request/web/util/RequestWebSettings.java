/*
 * Gives the date pattern for request dates: day, month and year, with hours and minutes added when
 * the REQUEST_ENABLE_REQUEST_TIME setting is true.
 */
package es.lorvaria.desar.request.web.util;

import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import org.nubarchiva.core.settings.NubaSetting;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestWebSettings {

	@Autowired
	private NubaSetting nubaSetting;
	
	
	public String getRequestTimeDatePattern(){
		String dateFormat = "dd/MM/yyyy";
		
		if( nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_ENABLE_REQUEST_TIME) )
			// Habilitada la fecha con hora en la petición
			dateFormat = "dd/MM/yyyy HH:mm";
		return dateFormat;
	}
}
