// Stand-in for the host's user preferences service: preferences in a database table, per signed-in user.
package org.nubarchiva.commons.user.preferences.service.impl;

import es.aragon.auth.User;
import es.aragon.dgpc.opac.service.security.ICurrentUserResolver;

import org.hibernate.SessionFactory;
import org.nubarchiva.commons.user.preferences.service.IUserPreferencesPersist;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class UserPreferencesPersistImpl implements IUserPreferencesPersist {

    @Autowired
    private SessionFactory sessionFactory;

    @Autowired
    private ICurrentUserResolver currentUserResolver;

    @Override
    @Transactional(readOnly = true)
    public String loadPref(String key, String defaultValue) {
        UserPreference preference = find(key);
        return preference == null ? defaultValue : preference.getPrefValue();
    }

    @Override
    @Transactional
    public void savePref(String key, String value) {
        String login = currentLogin();
        if (login == null) {
            return;
        }
        UserPreference preference = find(key);
        if (preference == null) {
            preference = new UserPreference();
            preference.setLogin(login);
            preference.setPrefKey(key);
        }
        preference.setPrefValue(value);
        sessionFactory.getCurrentSession().saveOrUpdate(preference);
    }

    private UserPreference find(String key) {
        String login = currentLogin();
        if (login == null) {
            return null;
        }
        return sessionFactory.getCurrentSession()
                .createQuery("from UserPreference where login = :login and prefKey = :key", UserPreference.class)
                .setParameter("login", login).setParameter("key", key).uniqueResult();
    }

    private String currentLogin() {
        User user = currentUserResolver.resolveCurrentUser();
        return user == null ? null : user.getLogin();
    }
}
