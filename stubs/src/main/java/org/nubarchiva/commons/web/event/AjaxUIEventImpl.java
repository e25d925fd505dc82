// Stand-in for the host framework's UI event payload sent during an Ajax request.
package org.nubarchiva.commons.web.event;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;

public class AjaxUIEventImpl implements AjaxUIEvent {

    private final AjaxRequestTarget target;

    public AjaxUIEventImpl(AjaxRequestTarget target) {
        this.target = target;
    }

    @Override
    public AjaxRequestTarget getTarget() {
        return target;
    }

    /** Without an Ajax target (a plain request) the whole page is rendered anyway, so nothing is added. */
    @Override
    public void addComponent(Component component) {
        if (target != null) {
            target.addComponent(component);
        }
    }
}
