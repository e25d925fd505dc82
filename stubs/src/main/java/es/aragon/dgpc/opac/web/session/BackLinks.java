// Stand-in for the host's way back between pages: the BackTo of a page request, kept in the session under a key
// that travels in the page parameters.
package es.aragon.dgpc.opac.web.session;

import java.util.HashMap;

import org.apache.wicket.MetaDataKey;
import org.apache.wicket.PageParameters;
import org.apache.wicket.Session;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.nubarchiva.commons.web.wicket.director.impl.BackTo;
import org.nubarchiva.commons.web.wicket.director.impl.Director;

public final class BackLinks {

    private static final String PARAMETER = "back";

    private static final MetaDataKey<HashMap<String, BackTo>> BACK_TOS = new MetaDataKey<HashMap<String, BackTo>>() {

        private static final long serialVersionUID = 1L;
    };

    private BackLinks() {
    }

    /** Keeps the way back (none when null) and names it in the parameters. */
    public static void put(BackTo backTo, PageParameters parameters) {
        if (backTo == null) {
            return;
        }
        Session session = Session.get();
        HashMap<String, BackTo> backTos = session.getMetaData(BACK_TOS);
        if (backTos == null) {
            backTos = new HashMap<>();
            session.bind();
            session.setMetaData(BACK_TOS, backTos);
        }
        String key = String.valueOf(backTos.size() + 1);
        backTos.put(key, backTo);
        parameters.put(PARAMETER, key);
    }

    /** The way back named in the parameters; null when none or no longer in the session. */
    public static BackTo get(PageParameters parameters) {
        HashMap<String, BackTo> backTos = Session.get().getMetaData(BACK_TOS);
        String key = parameters == null ? null : parameters.getString(PARAMETER);
        return backTos == null || key == null ? null : backTos.get(key);
    }

    /** A "Volver" link to the way back named in the parameters, hidden when there is none. */
    public static WebMarkupContainer link(String id, PageParameters parameters) {
        BackTo backTo = get(parameters);
        if (backTo == null) {
            WebMarkupContainer none = new WebMarkupContainer(id);
            none.add(new Label("label"));
            none.setVisible(false);
            return none;
        }
        Link<?> link = Director.get().buildLink(backTo.getAction(), backTo.getActionRequest(), id);
        link.add(new Label("label", "Volver"));
        return link;
    }
}
