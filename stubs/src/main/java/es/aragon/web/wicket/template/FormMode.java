// Stand-in for the host framework's form modes of an entity edit panel.
package es.aragon.web.wicket.template;

public enum FormMode {

    NEW, EDIT, VIEW;

    public boolean isNew() {
        return this == NEW;
    }

    /** New and edit modes let the user change the fields. */
    public boolean isEditable() {
        return this == NEW || this == EDIT;
    }

    public boolean isReadOnly() {
        return !isEditable();
    }

    /** True when this mode is one of the given ones. */
    public boolean is(FormMode... modes) {
        for (FormMode mode : modes) {
            if (this == mode) {
                return true;
            }
        }
        return false;
    }
}
