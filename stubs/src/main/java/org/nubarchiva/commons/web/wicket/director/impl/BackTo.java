// Stand-in for the host's Director "way back": the action and request that reopen a page.
package org.nubarchiva.commons.web.wicket.director.impl;

import java.io.Serializable;

import org.nubarchiva.commons.web.wicket.director.IAction;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;

public final class BackTo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final IAction action;

    private final IActionRequest actionRequest;

    private BackTo(IAction action, IActionRequest actionRequest) {
        this.action = action;
        this.actionRequest = actionRequest;
    }

    public static BackTo to(IAction action, IActionRequest actionRequest) {
        return new BackTo(action, actionRequest);
    }

    public IAction getAction() {
        return action;
    }

    public IActionRequest getActionRequest() {
        return actionRequest;
    }
}
