// Stand-in for the host framework's listener of entity service events, called after updates and deletes.
package es.aragon.service.impl;

public abstract class EntityEventListener<D> {

    private final Class<D> dtoClass;

    protected EntityEventListener(Class<D> dtoClass) {
        this.dtoClass = dtoClass;
    }

    protected void onPostUpdateEntityEvent(D oldEntity, D savedEntity) {
    }

    protected void onPostDeleteEntityEvent(D entity) {
    }

    void postUpdate(D oldEntity, D savedEntity) {
        onPostUpdateEntityEvent(oldEntity, savedEntity);
    }

    void postDelete(D entity) {
        onPostDeleteEntityEvent(entity);
    }
}
