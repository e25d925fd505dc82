// Stand-in for the host framework's auto-complete text field: wicket-extensions' auto-complete with given settings.
package es.aragon.web.wicket.components;

import org.apache.wicket.extensions.ajax.markup.html.autocomplete.AutoCompleteSettings;

public abstract class AutoCompleteTextField<T> extends org.apache.wicket.extensions.ajax.markup.html.autocomplete.AutoCompleteTextField<T> {

    private static final long serialVersionUID = 1L;

    public AutoCompleteTextField(String id, AutoCompleteSettings settings) {
        super(id, settings);
    }
}
