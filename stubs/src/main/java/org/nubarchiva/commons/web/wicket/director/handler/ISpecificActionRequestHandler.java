// Stand-in for the host's Director handler: builds the page, link and page reference of one action.
package org.nubarchiva.commons.web.wicket.director.handler;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.nubarchiva.commons.web.wicket.director.IAction;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;

public interface ISpecificActionRequestHandler {

    Page createPage(IActionRequest actionRequest);

    BookmarkablePageLink<?> createLink(IActionRequest actionRequest, String id);

    ResponsePageRef createResponsePageRef(IActionRequest actionRequest);

    /** Restricts a link built for this action (e.g. the roles that may render it). */
    void authorize(Component component);

    /** The action this handler serves; null when it is registered with the Director by a map bean. */
    default IAction action() {
        return null;
    }
}
