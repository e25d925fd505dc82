// Stand-in for the host's lookup of the modules' contributions: the Spring beans of a type, looked up
// on each request (beans are not kept in the page).
package es.aragon.dgpc.opac.web;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.protocol.http.WebApplication;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class BeansModel<T> extends LoadableDetachableModel<List<T>> {

    private static final long serialVersionUID = 1L;

    private final Class<T> type;

    public BeansModel(Class<T> type) {
        this.type = type;
    }

    @Override
    protected List<T> load() {
        return new ArrayList<>(WebApplicationContextUtils.getRequiredWebApplicationContext(WebApplication.get()
                .getServletContext()).getBeansOfType(type).values());
    }
}
