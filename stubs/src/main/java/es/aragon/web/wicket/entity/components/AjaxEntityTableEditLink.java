// Stand-in for the host framework's Ajax row links of an entity table: view, edit and delete, each shown
// when the settings' allowed operations include it; the target is null when the click came without Ajax.
package es.aragon.web.wicket.entity.components;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

public class AjaxEntityTableEditLink extends Panel {

    private static final long serialVersionUID = 1L;

    public AjaxEntityTableEditLink(String id, IModel<?> model, EntityTableEditLink.EntityTableEditLinkSettings settings) {
        super(id, model);
        setOutputMarkupPlaceholderTag(true);
        add(new AjaxFallbackLink<Void>("viewLink") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                onViewClick(target);
            }
        }.setVisible(settings.allows(BaseEntityTableEditLinkPermissions.READ)));
        add(new AjaxFallbackLink<Void>("editLink") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                onEditClick(target);
            }
        }.setVisible(settings.allows(BaseEntityTableEditLinkPermissions.UPDATE)));
        add(new AjaxFallbackLink<Void>("deleteLink") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                onDeleteClick(target);
            }
        }.setVisible(settings.allows(BaseEntityTableEditLinkPermissions.DELETE)));
    }

    public void onViewClick(AjaxRequestTarget target) {
    }

    public void onEditClick(AjaxRequestTarget target) {
    }

    public void onDeleteClick(AjaxRequestTarget target) {
    }
}
