// Stand-in for the host catalogue's holder of a link from an extension point: its markup is made from the
// children the link has when it renders, since each module's link brings its own.
package es.aragon.dgpc.opac.web.results;

import java.util.Iterator;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.markup.IMarkupCacheKeyProvider;
import org.apache.wicket.markup.IMarkupResourceStreamProvider;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;

public class HeadLinkPanel extends Panel implements IMarkupResourceStreamProvider, IMarkupCacheKeyProvider {

    private static final long serialVersionUID = 1L;

    /** The Wicket id the extension points build their link under. */
    public static final String LINK_ID = "link";

    /** A holder of the link built under LINK_ID; hidden when there is none. */
    public HeadLinkPanel(String id, Link<?> link) {
        super(id);
        if (link == null) {
            setVisible(false);
        } else {
            add(link);
        }
    }

    @Override
    public IResourceStream getMarkupResourceStream(MarkupContainer container, Class<?> containerClass) {
        StringBuilder markup = new StringBuilder("<wicket:panel>");
        if (get(LINK_ID) != null) {
            markup.append("<a wicket:id=\"").append(LINK_ID).append("\">");
            appendChildren((MarkupContainer) get(LINK_ID), markup);
            markup.append("</a> ");
        }
        return new StringResourceStream(markup.append("</wicket:panel>"), "text/html");
    }

    private static void appendChildren(MarkupContainer parent, StringBuilder markup) {
        for (Iterator<? extends Component> children = parent.iterator(); children.hasNext();) {
            Component child = children.next();
            markup.append("<span wicket:id=\"").append(child.getId()).append("\">");
            if (child instanceof MarkupContainer && !(child instanceof Panel)) {
                appendChildren((MarkupContainer) child, markup);
            }
            markup.append("</span>");
        }
    }

    /** Not cached: each link has its own children. */
    @Override
    public String getCacheKey(MarkupContainer container, Class<?> containerClass) {
        return null;
    }
}
