// Stand-in for the host framework's report framework: a web application resource handed to a Jasper report.
package es.aragon.web.wicket.reports.jasper;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.wicket.Application;
import org.apache.wicket.protocol.http.WebApplication;

public final class JasperWicketResource {

    private JasperWicketResource() {
    }

    /**
     * The URL of a resource (e.g. a logo image) named relative to the scope class's package, or from
     * the class path root when it starts with "/", else from the web application's folder. Jasper
     * image expressions take the URL as is. Null when there is no name or no such resource.
     */
    public static URL getWicketResource(Class<?> scope, String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        URL url = scope.getResource(name);
        if (url == null && Application.exists() && Application.get() instanceof WebApplication) {
            try {
                url = ((WebApplication) Application.get()).getServletContext()
                        .getResource(name.startsWith("/") ? name : "/" + name);
            } catch (MalformedURLException e) {
                return null;
            }
        }
        return url;
    }
}
