// Stand-in for the host's user preferences: values kept per signed-in user under a key.
package org.nubarchiva.commons.user.preferences.service;

public interface IUserPreferencesPersist {

    /** The signed-in user's value for the key, or the default when there is none or nobody is signed in. */
    String loadPref(String key, String defaultValue);

    /** Keeps the value for the signed-in user; does nothing when nobody is signed in. */
    void savePref(String key, String value);
}
