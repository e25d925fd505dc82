// Stand-in for the host framework's UI event payload sent during an Ajax request.
package org.nubarchiva.commons.web.event;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

public interface AjaxUIEvent {

    AjaxRequestTarget getTarget();

    /** Adds the component to the Ajax response, so a receiver repaints itself. */
    void addComponent(Component component);
}
