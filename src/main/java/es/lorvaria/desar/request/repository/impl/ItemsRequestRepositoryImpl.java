/*
 * Builds Hibernate criteria queries over ItemsRequest records and runs them through the base
 * repository's find and count helpers. Three parameter sets are merged as user AND (emisor OR
 * receiver), and each set becomes a conjunction of the filters it fills in. The same criteria feed
 * both findAll and countAll. Every filter uses a property of the request itself, so no joins are
 * created, and ordering is left to findByCriteria. A separate count finds how many requests
 * include a given item, after flushing the current session.
 */
package es.lorvaria.desar.request.repository.impl;

import es.aragon.repository.impl.BaseRepositorySpringImpl;
import es.aragon.utils.Strings;
import es.lorvaria.desar.request.domain.ItemsRequest;
import es.lorvaria.desar.request.repository.IItemsRequestRepository;
import es.lorvaria.desar.request.type.ItemsRequestParameters;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemsRequestRepositoryImpl extends BaseRepositorySpringImpl<ItemsRequest> implements IItemsRequestRepository {

    private static final Logger log = LoggerFactory.getLogger(ItemsRequestRepositoryImpl.class);

    @Override
    public Class<ItemsRequest> getPersistedClass() {
        return ItemsRequest.class;
    }

    @Override
    public String getDefaultOrderBy() {
        // Default sort for the findAll overloads without an order argument, ascending.
        return "requestDate";
    }

    @Override
    public List<ItemsRequest> findAll(ItemsRequestParameters userItemsRequestParameters,
            ItemsRequestParameters emisorItemsRequestParameters,
            ItemsRequestParameters receiverItemsRequestParameters) {

        // The -1 values for first and count are passed through unchanged to findByCriteria as the
        // unpaged request.
        return findAll(-1, -1, userItemsRequestParameters, emisorItemsRequestParameters, receiverItemsRequestParameters);
    }

    @Override
    public List<ItemsRequest> findAll(int first, int count, ItemsRequestParameters userItemsRequestParameters,
            ItemsRequestParameters emisorItemsRequestParameters,
            ItemsRequestParameters receiverItemsRequestParameters) {

        return findAll(getDefaultOrderBy(), true, first, count, userItemsRequestParameters,
                emisorItemsRequestParameters, receiverItemsRequestParameters);
    }

    @Override
    public List<ItemsRequest> findAll(String orderBy, boolean isAscending, int first, int count,
            ItemsRequestParameters userItemsRequestParameters,
            ItemsRequestParameters emisorItemsRequestParameters,
            ItemsRequestParameters receiverItemsRequestParameters) {

        DetachedCriteria criteria = createSearchRequestsCriteria(userItemsRequestParameters,
                emisorItemsRequestParameters, receiverItemsRequestParameters);
        // Only the filters are on the criteria, and the order is handed to findByCriteria.
        return findByCriteria(criteria, orderBy, isAscending, first, count);
    }

    /**
     * All three parameter objects must be non-null, because their getters are called without
     * checks. Example: the user set fills states, the emisor set department X and the receiver set
     * login y. A request must then be in one of those states and also have either a department
     * containing X or a petitioner containing y.
     */
    private DetachedCriteria createSearchRequestsCriteria(ItemsRequestParameters userItemsRequestParameters,
            ItemsRequestParameters emisorItemsRequestParameters,
            ItemsRequestParameters receiverItemsRequestParameters) {

        DetachedCriteria criteria = DetachedCriteria.forClass(ItemsRequest.class);
        criteria.add(Restrictions.and(
                criterionFromRequestParameters(userItemsRequestParameters),
                Restrictions.or(
                        criterionFromRequestParameters(emisorItemsRequestParameters),
                        criterionFromRequestParameters(receiverItemsRequestParameters)
                )
        ));

        return criteria;
    }

    /**
     * An empty parameter set gives an AND with no conditions of its own.
     */
    private Criterion criterionFromRequestParameters(ItemsRequestParameters itemsRequestParameters) {

        return Restrictions.and(criterionsFromRequestParameters(itemsRequestParameters));

    }

    private Criterion[] criterionsFromRequestParameters(
            ItemsRequestParameters itemsRequestParameters) {

        List<Criterion> criterionList = new ArrayList<Criterion>();

        // Each start and end pair gives an inclusive between when both are set, ge for only a
        // start, le for only an end, and nothing when neither is set. Example: only
        // endResolutionDate set gives resolutionDate <= that date.
        if (itemsRequestParameters.getStartRequestTime() != null
                && itemsRequestParameters.getEndRequestTime() != null) {
            criterionList.add(Restrictions.between("requestDate", itemsRequestParameters.getStartRequestTime(),
                    itemsRequestParameters.getEndRequestTime()));
        } else if (itemsRequestParameters.getStartRequestTime() != null) {
            criterionList.add(Restrictions.ge("requestDate", itemsRequestParameters.getStartRequestTime()));
        } else if (itemsRequestParameters.getEndRequestTime() != null) {
            criterionList.add(Restrictions.le("requestDate", itemsRequestParameters.getEndRequestTime()));
        }

        if (itemsRequestParameters.getStartResolutionDate() != null
                && itemsRequestParameters.getEndResolutionDate() != null) {
            criterionList.add(Restrictions.between("resolutionDate", itemsRequestParameters.getStartResolutionDate(),
                    itemsRequestParameters.getEndResolutionDate()));
        } else if (itemsRequestParameters.getStartResolutionDate() != null) {
            criterionList.add(Restrictions.ge("resolutionDate", itemsRequestParameters.getStartResolutionDate()));
        } else if (itemsRequestParameters.getEndResolutionDate() != null) {
            criterionList.add(Restrictions.le("resolutionDate", itemsRequestParameters.getEndResolutionDate()));
        }

        if (!Strings.isEmpty(itemsRequestParameters.getDepartment())) {
            // Case-insensitive substring match on department.
            criterionList.add(Restrictions.like("department", "%" + itemsRequestParameters.getDepartment() + "%").ignoreCase());
        }

        // When both login and name are set, each is used as the whole like pattern with no added
        // wildcards, and either may match. Login alone is wrapped in %, name alone is not.
        if (!Strings.isEmpty(itemsRequestParameters.getLogin()) && !Strings.isEmpty(itemsRequestParameters.getName())) {
            criterionList.add(Restrictions.or(
                    Restrictions.like("petitioner", itemsRequestParameters.getLogin()).ignoreCase(),
                    Restrictions.like("petitioner", itemsRequestParameters.getName()).ignoreCase()
            ));
        } else if (!Strings.isEmpty(itemsRequestParameters.getLogin())) {
            criterionList.add(Restrictions.like("petitioner", "%" + itemsRequestParameters.getLogin() + "%").ignoreCase());
        } else if (!Strings.isEmpty(itemsRequestParameters.getName())) {
            criterionList.add(Restrictions.like("petitioner", itemsRequestParameters.getName()).ignoreCase());
        }

        // Null and empty arrays add nothing, so an empty list never reaches an IN clause.
        if (itemsRequestParameters.getStates() != null && itemsRequestParameters.getStates().length > 0) {
            criterionList.add(Restrictions.in("state", itemsRequestParameters.getStates()));
        }

        if (itemsRequestParameters.getPriority() != null) {
            criterionList.add(Restrictions.eq("priority", itemsRequestParameters.getPriority()).ignoreCase());
        }

        if (itemsRequestParameters.getRequestType() != null) {
            criterionList.add(Restrictions.eq("type", itemsRequestParameters.getRequestType()));
        }

        // With no filters set this is a zero-length array.
        return criterionList.toArray(new Criterion[criterionList.size()]);

    }

    @Override
    public int countAll(ItemsRequestParameters userItemsRequestParameters,
            ItemsRequestParameters emisorItemsRequestParameters,
            ItemsRequestParameters receiverItemsRequestParameters) {

        // Built exactly as in findAll, so the count equals the number of rows listed without
        // paging.
        DetachedCriteria searchRequestsCriteria = createSearchRequestsCriteria(userItemsRequestParameters,
                emisorItemsRequestParameters, receiverItemsRequestParameters);

        return countByCriteria(searchRequestsCriteria);
    }

    /**
     * Needs a session bound to the current context, because getCurrentSession is called for the
     * flush.
     */
    @Override
    public int countRequestsByItem(int idItem) {

        // Sincroniza la sesion para que la consulta vea los cambios pendientes
        this.getSessionFactory().getCurrentSession().flush();

        DetachedCriteria criteria = DetachedCriteria.forClass(ItemsRequest.class);
        // Joins each request to its items collection under itemSet, so the next restriction can
        // reach each entry's item id.
        criteria.createAlias("items", "itemSet");
        // A request is counted when an entry of its items collection points to the item with
        // idItem.
        criteria.add(Restrictions.eq("itemSet.item.idItem", idItem));

        return countByCriteria(criteria);
    }
}
