// Stand-in for the host framework's roles needed for each operation on an entity.
package es.aragon.auth.utils;

import es.aragon.auth.Role;

import java.io.Serializable;

public class CRUDRoles implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Role[] neededForCreate;
    private final Role[] neededForRead;
    private final Role[] neededForUpdate;
    private final Role[] neededForDelete;
    private final Role[] neededForExport;

    public CRUDRoles(Role[] neededForCreate, Role[] neededForRead, Role[] neededForUpdate, Role[] neededForDelete,
            Role[] neededForExport) {
        this.neededForCreate = neededForCreate;
        this.neededForRead = neededForRead;
        this.neededForUpdate = neededForUpdate;
        this.neededForDelete = neededForDelete;
        this.neededForExport = neededForExport;
    }

    public Role[] getNeededForCreate() {
        return neededForCreate;
    }

    public Role[] getNeededForRead() {
        return neededForRead;
    }

    public Role[] getNeededForUpdate() {
        return neededForUpdate;
    }

    public Role[] getNeededForDelete() {
        return neededForDelete;
    }

    public Role[] getNeededForExport() {
        return neededForExport;
    }
}
