// Stand-in for the host framework's message texts: a resource key's text with its parameters.
package es.aragon.web.wicket;

import java.text.MessageFormat;

import org.apache.wicket.Component;

public final class Messages {

    private Messages() {
    }

    /** The component's text of the key with the parameters ({0}, {1}...), or the key itself when it has no text. */
    public static String format(Component component, String key, Object... params) {
        String text = component.getString(key, null, key);
        return params == null || params.length == 0 ? text : MessageFormat.format(text, params);
    }
}
