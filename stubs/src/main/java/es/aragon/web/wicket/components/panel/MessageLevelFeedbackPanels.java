// Stand-in for the host framework's feedback panel: messages listed with a style per level.
package es.aragon.web.wicket.components.panel;

import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.panel.FeedbackPanel;

public class MessageLevelFeedbackPanels extends FeedbackPanel {

    private static final long serialVersionUID = 1L;

    public MessageLevelFeedbackPanels(String id) {
        this(id, null);
    }

    /** A message already listed by another feedback panel of the page is not listed again. */
    public MessageLevelFeedbackPanels(String id, final IFeedbackMessageFilter filter) {
        super(id, message -> !message.isRendered() && (filter == null || filter.accept(message)));
        setOutputMarkupId(true);
    }
}
