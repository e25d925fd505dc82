// Stand-in for the host framework's row links of an entity table: view, edit and delete, each shown when
// the allowed operations (bits of BaseEntityTableEditLinkPermissions) include it.
package es.aragon.web.wicket.entity.components;

import java.io.Serializable;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class EntityTableEditLink extends Panel {

    private static final long serialVersionUID = 1L;

    static final String DELETE_CONFIRMATION = "return confirm('¿Seguro que desea borrar este registro?');";

    public EntityTableEditLink(String id, IModel<?> model, EntityTableEditLinkSettings settings) {
        super(id, model);
        add(new Link<Void>("viewLink") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                onViewClick();
            }
        }.setVisible(settings.allows(BaseEntityTableEditLinkPermissions.READ)));
        add(new Link<Void>("editLink") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                onEditClick();
            }
        }.setVisible(settings.allows(BaseEntityTableEditLinkPermissions.UPDATE)));
        Link<Void> delete = new Link<Void>("deleteLink") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                onDeleteClick();
            }
        };
        delete.add(new AttributeModifier("onclick", true, Model.of(DELETE_CONFIRMATION)));
        add(delete.setVisible(settings.allows(BaseEntityTableEditLinkPermissions.DELETE)));
    }

    public void onViewClick() {
    }

    public void onEditClick() {
    }

    public void onDeleteClick() {
    }

    /** The operations allowed on the row, a mask of BaseEntityTableEditLinkPermissions bits. */
    public static class EntityTableEditLinkSettings implements Serializable {

        private static final long serialVersionUID = 1L;

        private int crudAllowedOperationsFromRole;

        public void setCrudAllowedOperationsFromRole(int crudAllowedOperationsFromRole) {
            this.crudAllowedOperationsFromRole = crudAllowedOperationsFromRole;
        }

        public boolean allows(int operation) {
            return (crudAllowedOperationsFromRole & operation) != 0;
        }
    }
}
