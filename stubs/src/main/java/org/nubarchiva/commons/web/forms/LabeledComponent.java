// Stand-in for the host framework's form helper that adds a field inside a feedback border with its label.
package org.nubarchiva.commons.web.forms;

import java.io.Serializable;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.SimpleFormComponentLabel;
import org.apache.wicket.markup.html.form.validation.FormComponentFeedbackBorder;
import org.apache.wicket.model.AbstractReadOnlyModel;

public final class LabeledComponent {

    private LabeledComponent() {
    }

    public static Settings defaultSettings(String id) {
        return new Settings(id);
    }

    /**
     * Adds to the parent a feedback border "&lt;id&gt;Border" holding the component, and a label "&lt;id&gt;Label"
     * whose text is the resource "&lt;prefix&gt;&lt;id&gt;.label", or "&lt;prefix&gt;&lt;id&gt;" when that one is missing.
     * Returns the border, which is now the component's parent.
     */
    public static MarkupContainer addWithFeedBackBorder(FormComponent<?> component, MarkupContainer parent,
            Settings settings) {
        final String key = settings.resourcesPrefix + settings.id;
        final Component resourcesOwner = parent;
        if (component.getLabel() == null) {
            component.setLabel(new AbstractReadOnlyModel<String>() {
                private static final long serialVersionUID = 1L;

                @Override
                public String getObject() {
                    return resourcesOwner.getString(key + ".label", null, resourcesOwner.getString(key, null, key));
                }
            });
        }
        FormComponentFeedbackBorder border = new FormComponentFeedbackBorder(settings.id + "Border");
        border.add(component);
        parent.add(border);
        parent.add(new SimpleFormComponentLabel(settings.id + "Label", component));
        return border;
    }

    public static final class Settings implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String id;

        private String resourcesPrefix = "";

        private Settings(String id) {
            this.id = id;
        }

        /** Prefix of the resource keys, e.g. "submission." gives "submission.&lt;id&gt;.label". */
        public Settings withResourcesPrefix(String resourcesPrefix) {
            this.resourcesPrefix = resourcesPrefix;
            return this;
        }
    }
}
