// Stand-in for the host catalogue's item repository.
package es.aragon.dgpc.opac.repository;

import es.aragon.repository.impl.BaseRepositorySpringImpl;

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
}
