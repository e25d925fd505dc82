// Stand-in for the host framework's base page; its package holds the shared page resources (report logos).
package es.aragon.web.wicket.template;

import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.WebPage;

public abstract class AbstractBasePage extends WebPage {

    protected AbstractBasePage(PageParameters parameters) {
        super(parameters);
    }
}
