// Stand-in for the host framework's placeholder behaviour: sets the input's placeholder attribute.
package es.aragon.web.wicket.behavior;

import org.apache.wicket.behavior.SimpleAttributeModifier;

public class PlaceholderBehavior extends SimpleAttributeModifier {

    private static final long serialVersionUID = 1L;

    public PlaceholderBehavior(String placeholder) {
        super("placeholder", placeholder);
    }
}
