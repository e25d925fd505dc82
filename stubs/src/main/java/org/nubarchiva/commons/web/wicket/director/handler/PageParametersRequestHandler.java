// Stand-in for the host's Director handler that opens a page built from page parameters.
package org.nubarchiva.commons.web.wicket.director.handler;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;

public abstract class PageParametersRequestHandler implements ISpecificActionRequestHandler {

    public abstract PageParameters getPageParametersFromRequest(IActionRequest actionRequest);

    public abstract Class<? extends Page> getResponsePage();

    @Override
    public Page createPage(IActionRequest actionRequest) {
        return Application.get().getSessionSettings().getPageFactory()
                .newPage(getResponsePage(), getPageParametersFromRequest(actionRequest));
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public BookmarkablePageLink<?> createLink(IActionRequest actionRequest, String id) {
        return new BookmarkablePageLink(id, getResponsePage(), getPageParametersFromRequest(actionRequest));
    }

    @Override
    public ResponsePageRef createResponsePageRef(IActionRequest actionRequest) {
        return new ResponsePageRef(getResponsePage(), getPageParametersFromRequest(actionRequest));
    }

    @Override
    public void authorize(Component component) {
    }
}
