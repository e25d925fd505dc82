// Stand-in for the host framework's feedback filter that leaves out the messages of one container.
package es.aragon.web.wicket.filter;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;

public class ContainerExcludeFeedbackMessageFilter implements IFeedbackMessageFilter {

    private static final long serialVersionUID = 1L;

    private final MarkupContainer container;

    public ContainerExcludeFeedbackMessageFilter(MarkupContainer container) {
        this.container = container;
    }

    /** Accepts the messages reported by neither the container nor any component inside it. */
    public boolean accept(FeedbackMessage message) {
        Component reporter = message.getReporter();
        return reporter == null || (reporter != container && !container.contains(reporter, true));
    }
}
