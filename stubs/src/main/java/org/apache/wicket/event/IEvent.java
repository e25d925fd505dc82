// Stand-in for the framework's backport of Wicket 1.5 events to Wicket 1.4: an event carrying a payload.
package org.apache.wicket.event;

public interface IEvent<T> {

    T getPayload();
}
