// Stand-in for the host framework's check that vetoes deleting an entity other entities depend on.
package es.aragon.service;

public interface RelatedEntity<T> {

    /** Throws a ServiceException when the entity must not be deleted. */
    void checkIfEntityCanBeDeleted(T entity);
}
