// Stand-in for the host catalogue's item repository.
package es.aragon.dgpc.opac.repository;

import es.aragon.repository.impl.BaseRepositorySpringImpl;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.nubarchiva.commons.domain.Item;

public class ItemRepository extends BaseRepositorySpringImpl<Item> {

    @Override
    public Class<Item> getPersistedClass() {
        return Item.class;
    }

    @Override
    public String getDefaultOrderBy() {
        return "signature";
    }

    /** The item with that identifier, or null when there is none. */
    public Item findById(Integer idItem) {
        return findEntityById(idItem);
    }

    /** The items meeting the criterion, by signature, from first on (-1: from the start), at most count (-1: all). */
    public List<Item> findByCriterion(Criterion criterion, int first, int count) {
        return findByCriteria(prepareCriteria().add(criterion), getDefaultOrderBy(), true, first, count);
    }

    public int countByCriterion(Criterion criterion) {
        return countByCriteria(prepareCriteria().add(criterion));
    }
}
