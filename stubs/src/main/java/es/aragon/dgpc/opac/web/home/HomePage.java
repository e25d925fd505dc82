// Stand-in for the host's home page: goes on to the first module page the user may open, else greets.
package es.aragon.dgpc.opac.web.home;

import es.aragon.dgpc.opac.web.NubaBasePage;
import es.aragon.web.wicket.SessionModel;

import org.apache.wicket.PageParameters;
import org.apache.wicket.RestartResponseException;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.protocol.http.WebApplication;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class HomePage extends NubaBasePage {

    public HomePage(PageParameters parameters) {
        super("Inicio", parameters);
        ResponsePageRef pageRef = WebApplicationContextUtils
                .getRequiredWebApplicationContext(WebApplication.get().getServletContext())
                .getBean(RedirectStrategy.class).getPageRef(parameters);
        if (pageRef != null) {
            throw new RestartResponseException(pageRef.getResponsePageClass(), pageRef.getResponseParameters());
        }
        add(new Label("welcome", "Bienvenido/a, " + SessionModel.get().getUser().getName()));
    }
}
