// Stand-in for the host's module definition: what a module mounts and authorizes at start.
package org.nubarchiva.modules;

import org.apache.wicket.Component;
import org.apache.wicket.protocol.http.WebApplication;

public abstract class NubaModuleDefImpl {

    /** Mounts the module's bookmarkable pages; every page takes the given fixed parameters. */
    public abstract void registerMountPoints(WebApplication webApplication, String[] fixedParameters);

    /** Declares the roles allowed on the module's pages. */
    public abstract void configureAuthorizationStrategy();

    /** Adds the module's roles to the home page; by default none. */
    public <T extends Component> void configureHomeAuthorizationStrategy(Class<T> homePage) {
    }
}
