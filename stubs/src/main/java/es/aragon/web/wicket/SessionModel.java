// Stand-in for the host framework's session: keeps the signed-in user.
package es.aragon.web.wicket;

import es.aragon.auth.User;

import org.apache.wicket.Request;
import org.apache.wicket.Session;

public class SessionModel<U extends User> extends BaseSession {

    private static final long serialVersionUID = 1L;

    private U user;

    public SessionModel(Request request) {
        super(request);
    }

    public static SessionModel<?> get() {
        return (SessionModel<?>) Session.get();
    }

    public U getUser() {
        return user;
    }

    public void setUser(U user) {
        this.user = user;
    }
}
