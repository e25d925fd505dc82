// Stand-in for the host administration's Director actions.
package org.nubarchiva.admin.web.action;

import org.nubarchiva.commons.web.wicket.director.IAction;

public enum AdminAction implements IAction {
    /** The state of the last import of a kind (AdminImportExportPageRequest). */
    SHOW_IMPORT
}
