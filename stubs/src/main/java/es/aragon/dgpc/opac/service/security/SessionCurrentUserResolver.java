// Stand-in for the host's current user resolver: the user signed in to the Wicket session, if any.
package es.aragon.dgpc.opac.service.security;

import es.aragon.auth.User;
import es.aragon.web.wicket.SessionModel;

import org.apache.wicket.Session;

public class SessionCurrentUserResolver implements ICurrentUserResolver {

    @Override
    public User resolveCurrentUser() {
        return Session.exists() ? SessionModel.get().getUser() : null;
    }
}
