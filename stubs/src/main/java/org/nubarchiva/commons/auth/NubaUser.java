// Stand-in for the host's user: the framework user with a department.
package org.nubarchiva.commons.auth;

import es.aragon.auth.User;

public class NubaUser extends User {

    private static final long serialVersionUID = 1L;

    private String department;

    public NubaUser(String login, String name) {
        super(login, name);
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
