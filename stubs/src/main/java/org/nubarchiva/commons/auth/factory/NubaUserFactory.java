// Stand-in for the host's user factory.
package org.nubarchiva.commons.auth.factory;

import org.nubarchiva.commons.auth.NubaUser;

public class NubaUserFactory {

    public NubaUser newUser(String login, String name) {
        return new NubaUser(login, name);
    }
}
