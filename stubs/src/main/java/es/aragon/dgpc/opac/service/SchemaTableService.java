// Stand-in for the catalogue's schema table service: children of an entry (null: the root) by description level,
// from the SCHEMA_TABLE table, which is loaded from schema-table.csv when empty.
package es.aragon.dgpc.opac.service;

import es.aragon.dgpc.opac.repository.SampleData;
import es.aragon.dgpc.opac.service.dto.SchemaTableDTO;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;

public class SchemaTableService {

    private SessionFactory sessionFactory;

    private PlatformTransactionManager transactionManager;

    /** Loads the sample data file (lines "idItem;idParent;level;name", '#' comments) into an empty table. */
    public void init() {
        SampleData.loadIfEmpty(sessionFactory, transactionManager, SchemaTableDTO.class, "schema-table.csv", line -> {
            String[] f = line.split(";", 4);
            SchemaTableDTO entry = new SchemaTableDTO();
            entry.setIdItem(Integer.valueOf(f[0].trim()));
            entry.setIdParent(f[1].isBlank() ? null : Integer.valueOf(f[1].trim()));
            entry.setShortDescription(f[2].trim());
            entry.setNameLevel(f[3].trim());
            return entry;
        });
    }

    /** Children of the given entry (null: the root) passing the filter, by id, from first on (-1: all), at most count (-1: all). */
    @Transactional(readOnly = true)
    @SuppressWarnings("unchecked")
    public List<SchemaTableDTO> getChildren(Integer idParent, Filter filter, int first, int count) {
        Criteria criteria = sessionFactory.getCurrentSession().createCriteria(SchemaTableDTO.class)
                .add(idParent == null ? Restrictions.isNull("idParent") : Restrictions.eq("idParent", idParent))
                .addOrder(Order.asc("idItem"));
        if (filter != null && filter.shortDescription != null) {
            criteria.add(Restrictions.eq("shortDescription", filter.shortDescription));
        }
        if (first > 0) {
            criteria.setFirstResult(first);
        }
        if (count >= 0) {
            criteria.setMaxResults(count);
        }
        return criteria.list();
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    /** Which children to list: those of one description level (all when none is given). */
    public static class Filter {

        private String shortDescription;

        public static Filter by() {
            return new Filter();
        }

        public Filter includeShortDescription(String shortDescription) {
            this.shortDescription = shortDescription;
            return this;
        }
    }
}
