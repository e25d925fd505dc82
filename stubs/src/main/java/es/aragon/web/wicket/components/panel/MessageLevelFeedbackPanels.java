// Stand-in for the host framework's feedback panel: messages listed with a style per level.
package es.aragon.web.wicket.components.panel;

import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.panel.FeedbackPanel;

public class MessageLevelFeedbackPanels extends FeedbackPanel {

    private static final long serialVersionUID = 1L;

    public MessageLevelFeedbackPanels(String id) {
        this(id, null);
    }

    public MessageLevelFeedbackPanels(String id, IFeedbackMessageFilter filter) {
        super(id, filter);
        setOutputMarkupId(true);
    }
}
