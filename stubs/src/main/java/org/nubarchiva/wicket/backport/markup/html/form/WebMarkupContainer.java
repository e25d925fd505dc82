// Stand-in for the framework's backport of Wicket 1.5 events: a markup container that receives events.
package org.nubarchiva.wicket.backport.markup.html.form;

import org.apache.wicket.event.IEvent;
import org.apache.wicket.event.IEventSink;
import org.apache.wicket.model.IModel;

public class WebMarkupContainer extends org.apache.wicket.markup.html.WebMarkupContainer implements IEventSink {

    private static final long serialVersionUID = 1L;

    public WebMarkupContainer(String id) {
        super(id);
    }

    public WebMarkupContainer(String id, IModel<?> model) {
        super(id, model);
    }

    /** Receives the events sent in the page; ignores them unless overridden. */
    @Override
    public void onEvent(IEvent<?> event) {
    }
}
