// Stand-in for the host's Director page reference: a page class and the parameters to open it with.
package org.nubarchiva.commons.web.wicket.director;

import java.io.Serializable;

import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;

public class ResponsePageRef implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Class<? extends Page> responsePageClass;

    private final PageParameters responseParameters;

    public ResponsePageRef(Class<? extends Page> responsePageClass, PageParameters responseParameters) {
        this.responsePageClass = responsePageClass;
        this.responseParameters = responseParameters;
    }

    public Class<? extends Page> getResponsePageClass() {
        return responsePageClass;
    }

    public PageParameters getResponseParameters() {
        return responseParameters;
    }
}
