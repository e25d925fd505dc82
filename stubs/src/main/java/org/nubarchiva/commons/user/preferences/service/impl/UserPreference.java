// Stand-in for the host's stored user preference: one row per user login and key.
package org.nubarchiva.commons.user.preferences.service.impl;

public class UserPreference {

    private Long id;

    private String login;

    private String prefKey;

    private String prefValue;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    public void setPrefValue(String prefValue) {
        this.prefValue = prefValue;
    }
}
