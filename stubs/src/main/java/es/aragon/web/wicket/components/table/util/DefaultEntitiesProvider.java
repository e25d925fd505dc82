// Stand-in for the host framework's table provider of an entity service's DTOs.
package es.aragon.web.wicket.components.table.util;

import es.aragon.service.IEntityService;

public abstract class DefaultEntitiesProvider<T> extends AbstractEntitiesProvider<T> {

    private static final long serialVersionUID = 1L;

    protected abstract IEntityService<T> getService();

    /** The service of the rows, for the table's own operations (delete). */
    public IEntityService<T> getEntityService() {
        return getService();
    }
}
