// Stand-in for the host catalogue's content: on first start (no items stored) loads the sample items
// of sample-items.csv (signature;title;description level;record center;accession number), all DESCRIBED.
package es.aragon.dgpc.opac.repository;

import org.hibernate.SessionFactory;
import org.nubarchiva.commons.domain.Item;
import org.nubarchiva.commons.domain.ItemStateType;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.transaction.PlatformTransactionManager;

public class SampleItemsLoader implements InitializingBean {

    private static final String DATA_FILE = "es/aragon/dgpc/opac/repository/sample-items.csv";

    private SessionFactory sessionFactory;

    private PlatformTransactionManager transactionManager;

    @Override
    public void afterPropertiesSet() {
        SampleData.loadIfEmpty(sessionFactory, transactionManager, Item.class, DATA_FILE, line -> {
            String[] fields = line.split(";", -1);
            Item item = new Item();
            item.setSignature(fields[0]);
            item.setTitle(fields[1]);
            item.setDescriptionLevel(fields[2]);
            item.setRecordCenter(fields[3]);
            item.setAccessionNumber(fields[4]);
            item.setState(ItemStateType.DESCRIBED);
            return item;
        });
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }
}
