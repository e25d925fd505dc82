// Stand-in for the host's resolver of the user the current request acts for.
package es.aragon.dgpc.opac.service.security;

import es.aragon.auth.User;

public interface ICurrentUserResolver {

    User resolveCurrentUser();
}
