// Stand-in for the host framework's menu link: target page, label and the roles that may see it.
package es.aragon.web.wicket;

import es.aragon.auth.Role;

import java.io.Serializable;

import org.apache.wicket.Page;

public class LinkInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Class<? extends Page> pageClass;

    private final String label;

    private final Role[] roles;

    public LinkInfo(Class<? extends Page> pageClass, String label, Role[] roles) {
        this.pageClass = pageClass;
        this.label = label;
        this.roles = roles;
    }

    public Class<? extends Page> getPageClass() {
        return pageClass;
    }

    public String getLabel() {
        return label;
    }

    public Role[] getRoles() {
        return roles;
    }
}
