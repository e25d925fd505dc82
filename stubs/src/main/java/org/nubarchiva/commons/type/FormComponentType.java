// Stand-in for the host framework's kind of form component a field is shown with.
package org.nubarchiva.commons.type;

public enum FormComponentType {
    TEXTFIELD,
    DROPDOWN
}
