// Stand-in for the host framework's Wicket application base.
package es.aragon.web.wicket;

import org.apache.wicket.protocol.http.WebApplication;

public abstract class AbstractBaseApplication extends WebApplication {

    /** The name of the institution running the program, shown in reports. */
    public abstract String getDescription();
}
