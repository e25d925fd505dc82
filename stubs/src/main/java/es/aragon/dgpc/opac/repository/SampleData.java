// Stand-in for the host catalogue's content: sample rows loaded from a class path data file into an
// empty table on first start.
package es.aragon.dgpc.opac.repository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Projections;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public final class SampleData {

    private SampleData() {
    }

    /**
     * When no entity of the class is stored, saves the entity each line of the data file gives (blank
     * lines and '#' comments skipped), in one transaction.
     */
    public static void loadIfEmpty(SessionFactory sessionFactory, PlatformTransactionManager transactionManager,
            Class<?> entityClass, String dataFile, Function<String, Object> entityOfLine) {
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            Session session = sessionFactory.getCurrentSession();
            Number rows = (Number) session.createCriteria(entityClass).setProjection(Projections.rowCount()).uniqueResult();
            if (rows.intValue() > 0) {
                return;
            }
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    SampleData.class.getClassLoader().getResourceAsStream(dataFile), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (!line.isBlank() && !line.startsWith("#")) {
                        session.save(entityOfLine.apply(line));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
