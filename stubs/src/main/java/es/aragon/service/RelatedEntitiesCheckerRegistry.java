// Stand-in for the host framework's registry of delete vetoes for one kind of entity.
package es.aragon.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelatedEntitiesCheckerRegistry<T> {

    private final List<RelatedEntity<T>> checkers = new CopyOnWriteArrayList<>();

    public void add(RelatedEntity<T> checker) {
        checkers.add(checker);
    }

    /** Runs every registered check; the first veto's exception reaches the caller. */
    public void checkIfEntityCanBeDeleted(T entity) {
        for (RelatedEntity<T> checker : checkers) {
            checker.checkIfEntityCanBeDeleted(entity);
        }
    }
}
