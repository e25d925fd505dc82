// Stand-in for the framework's backport of Wicket 1.5 events to Wicket 1.4: a receiver of events.
package org.apache.wicket.event;

public interface IEventSink {

    void onEvent(IEvent<?> event);
}
