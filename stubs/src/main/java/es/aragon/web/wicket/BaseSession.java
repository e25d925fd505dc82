// Stand-in for the host framework's Wicket session base.
package es.aragon.web.wicket;

import org.apache.wicket.Application;
import org.apache.wicket.Request;
import org.apache.wicket.Session;
import org.apache.wicket.protocol.http.WebSession;

public class BaseSession extends WebSession {

    private static final long serialVersionUID = 1L;

    public BaseSession(Request request) {
        super(request);
    }

    public static BaseSession get() {
        return (BaseSession) Session.get();
    }

    public String getApplicationDescription() {
        return ((AbstractBaseApplication) Application.get()).getDescription();
    }
}
