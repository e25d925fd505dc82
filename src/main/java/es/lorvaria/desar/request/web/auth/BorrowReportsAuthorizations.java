/*
 * Checks whether a user may print reports by testing the user's roles against the combined
 * receiver roles of the injected RequestAuthorizations.
 */
package es.lorvaria.desar.request.web.auth;

import es.aragon.auth.User;
import es.aragon.auth.utils.RoleUtils;

import org.springframework.beans.factory.annotation.Autowired;

public class BorrowReportsAuthorizations {

	@Autowired
	RequestAuthorizations requestAuthorizations;
	
	public boolean userHasAuthorizationToPrintReports(User user){
		return RoleUtils.hasAuthorization(user.getRoles(), requestAuthorizations.getRequestReceiver(), true);
	}

	
}
