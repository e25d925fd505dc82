// Stand-in for the host framework's collapse link: an Ajax link that shows or hides a target component.
package es.aragon.web.wicket.components;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;

public class CollapseLink extends AjaxLink<Void> {

    private static final long serialVersionUID = 1L;

    private final Component target;

    /** The target starts shown or hidden as given; a placeholder tag lets Ajax show it later. */
    public CollapseLink(String id, Component target, boolean initiallyVisible) {
        super(id);
        this.target = target;
        target.setOutputMarkupPlaceholderTag(true);
        target.setVisible(initiallyVisible);
        setOutputMarkupId(true);
    }

    /** Toggles the target and repaints it and this link (whose label may follow the new state). */
    @Override
    public void onClick(AjaxRequestTarget ajaxRequestTarget) {
        target.setVisible(!target.isVisible());
        if (ajaxRequestTarget != null) {
            ajaxRequestTarget.addComponent(target);
            ajaxRequestTarget.addComponent(this);
        }
    }
}
