// Stand-in for the framework's backport of Wicket 1.5 events: an Ajax link that can send events to its page.
package org.nubarchiva.wicket.backport.markup.html.form;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.event.IEventSink;
import org.apache.wicket.model.IModel;

public abstract class AjaxLink<T> extends org.apache.wicket.ajax.markup.html.AjaxLink<T> {

    private static final long serialVersionUID = 1L;

    public AjaxLink(String id) {
        super(id);
    }

    public AjaxLink(String id, IModel<T> model) {
        super(id, model);
    }

    /** Sends the payload to every event sink of this link's page. */
    public void send(Object payload) {
        broadcast(getPage(), payload);
    }

    /**
     * Delivers the payload to the page, then to each of its components depth-first, hidden ones too,
     * each that is an event sink.
     */
    public static void broadcast(Page page, Object payload) {
        final IEvent<Object> event = new Event(payload);
        if (page instanceof IEventSink) {
            ((IEventSink) page).onEvent(event);
        }
        page.visitChildren(new Component.IVisitor<Component>() {
            @Override
            public Object component(Component component) {
                if (component instanceof IEventSink) {
                    ((IEventSink) component).onEvent(event);
                }
                return CONTINUE_TRAVERSAL;
            }
        });
    }

    private static final class Event implements IEvent<Object> {

        private final Object payload;

        private Event(Object payload) {
            this.payload = payload;
        }

        @Override
        public Object getPayload() {
            return payload;
        }
    }
}
