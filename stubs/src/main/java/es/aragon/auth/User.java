// Stand-in for the host framework's signed-in user: login, name and roles.
package es.aragon.auth;

import es.aragon.auth.utils.RoleUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String login;

    private String name;

    private Set<Role> roles = new HashSet<>();

    public User(String login, String name) {
        this.login = login;
        this.name = name;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Set<Role> getRoles() {
        return roles;
    }

    /** True when the user holds any of the given roles (none given: false). */
    public boolean hasRoleInAnyOrganization(Role[] neededRoles) {
        return RoleUtils.hasAuthorization(roles, neededRoles, true);
    }
}
