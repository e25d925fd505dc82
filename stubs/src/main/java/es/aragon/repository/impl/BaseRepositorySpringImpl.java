// Stand-in for the host framework's Hibernate repository base: criteria search, count and paging.
package es.aragon.repository.impl;

import es.aragon.repository.IEntityRepository;

import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseRepositorySpringImpl<T> implements IEntityRepository<T> {

    @Autowired
    private SessionFactory sessionFactory;

    public abstract Class<T> getPersistedClass();

    public String getDefaultOrderBy() {
        return null;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public T findEntityById(Integer id) {
        return id == null ? null : sessionFactory.getCurrentSession().get(getPersistedClass(), id);
    }

    @Override
    public void persist(T entity) {
        sessionFactory.getCurrentSession().saveOrUpdate(entity);
    }

    @Override
    public void delete(T entity) {
        sessionFactory.getCurrentSession().delete(entity);
    }

    protected DetachedCriteria prepareCriteria() {
        return DetachedCriteria.forClass(getPersistedClass());
    }

    /**
     * Runs the criteria ordered by the given property (none when null), then by the identifier, and
     * returns the rows from first on (-1: from the start), at most count of them (-1: all).
     */
    @SuppressWarnings("unchecked")
    protected List<T> findByCriteria(DetachedCriteria criteria, String orderBy, boolean ascending, int first, int count) {
        if (orderBy != null) {
            criteria.addOrder(ascending ? Order.asc(orderBy) : Order.desc(orderBy));
        }
        // The identifier last, so rows of equal sort values keep one order from page to page.
        criteria.addOrder(Order.asc("id"));
        org.hibernate.Criteria executable = criteria.getExecutableCriteria(sessionFactory.getCurrentSession());
        if (first > 0) {
            executable.setFirstResult(first);
        }
        if (count >= 0) {
            executable.setMaxResults(count);
        }
        return executable.list();
    }

    protected int countByCriteria(DetachedCriteria criteria) {
        criteria.setProjection(Projections.rowCount());
        Number count = (Number) criteria.getExecutableCriteria(sessionFactory.getCurrentSession()).uniqueResult();
        return count == null ? 0 : count.intValue();
    }
}
