// Stand-in for the host framework's per-row link permissions of an entity table: the operations the
// user's roles allow (a bit mask of the constants below) decide which links a row offers.
package es.aragon.web.wicket.entity.components;

import es.aragon.auth.Role;
import es.aragon.service.dto.IEntityDTO;

import java.io.Serializable;
import java.util.Set;

public class BaseEntityTableEditLinkPermissions implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int CREATE = 256;
    public static final int READ = 512;
    public static final int UPDATE = 1024;
    public static final int DELETE = 2048;

    public boolean canBeDeleted(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
        return (crudAllowedOperationsFromRole & DELETE) != 0;
    }

    public boolean canBeEdited(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
        return (crudAllowedOperationsFromRole & UPDATE) != 0;
    }

    public boolean canBeViewed(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
        return (crudAllowedOperationsFromRole & READ) != 0;
    }
}
