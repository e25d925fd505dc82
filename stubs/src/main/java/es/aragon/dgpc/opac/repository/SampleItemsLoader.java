// Stand-in for the host catalogue's content: on first start (no items stored) loads the sample items
// of sample-items.csv (signature;title;description level;record center;accession number), all DESCRIBED.
package es.aragon.dgpc.opac.repository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.nubarchiva.commons.domain.Item;
import org.nubarchiva.commons.domain.ItemStateType;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class SampleItemsLoader implements InitializingBean {

    private static final String DATA_FILE = "es/aragon/dgpc/opac/repository/sample-items.csv";

    private SessionFactory sessionFactory;

    private PlatformTransactionManager transactionManager;

    @Override
    public void afterPropertiesSet() {
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            Session session = sessionFactory.getCurrentSession();
            Long count = session.createQuery("select count(i) from Item i", Long.class).uniqueResult();
            if (count == 0) {
                load(session);
            }
        });
    }

    private void load(Session session) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                getClass().getClassLoader().getResourceAsStream(DATA_FILE), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(";", -1);
                Item item = new Item();
                item.setSignature(fields[0]);
                item.setTitle(fields[1]);
                item.setDescriptionLevel(fields[2]);
                item.setRecordCenter(fields[3]);
                item.setAccessionNumber(fields[4]);
                item.setState(ItemStateType.DESCRIBED);
                session.save(item);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }
}
