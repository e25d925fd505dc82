// Stand-in for the host's counter service: one persistent counter per name, drawn inside the caller's transaction.
package es.aragon.dgpc.desar.service;

import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class CounterService {

    @Autowired
    private SessionFactory sessionFactory;

    /** Increments the named counter (a new one starts at 1) and returns its new value. */
    @Transactional
    public Long getNextValue(String name) {
        Session session = sessionFactory.getCurrentSession();
        Counter counter = session.get(Counter.class, name, LockMode.PESSIMISTIC_WRITE);
        if (counter == null) {
            counter = new Counter();
            counter.setName(name);
            session.save(counter);
        }
        counter.setValue(counter.getValue() + 1);
        return counter.getValue();
    }

    /** The last value drawn from the named counter; 0 when none was drawn yet. */
    @Transactional(readOnly = true)
    public Long getLastValue(String name) {
        Counter counter = sessionFactory.getCurrentSession().get(Counter.class, name);
        return counter == null ? 0L : counter.getValue();
    }
}
