// Stand-in for the host framework's role helpers.
package es.aragon.auth.utils;

import es.aragon.auth.Role;
import es.aragon.auth.User;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class RoleUtils {

    private RoleUtils() {
    }

    /** Union of the given groups, without repeats; null groups are skipped. */
    public static Role[] join(Role[]... groups) {
        Set<Role> joined = new LinkedHashSet<>();
        if (groups != null) {
            for (Role[] group : groups) {
                if (group != null) {
                    for (Role role : group) {
                        if (role != null) {
                            joined.add(role);
                        }
                    }
                }
            }
        }
        return joined.toArray(new Role[0]);
    }

    public static Role[] join(CRUDRoles crudRoles) {
        return join(crudRoles.getNeededForCreate(), crudRoles.getNeededForRead(), crudRoles.getNeededForUpdate(),
                crudRoles.getNeededForDelete(), crudRoles.getNeededForExport());
    }

    /** Role names separated by commas, as Wicket's role authorization takes them. */
    public static String concatenateRoles(Role[] roles) {
        return Stream.of(join(roles)).map(Role::getRole).collect(Collectors.joining(","));
    }

    public static String concatenateRoles(CRUDRoles crudRoles) {
        return concatenateRoles(join(crudRoles));
    }

    /**
     * With any set, true when the user holds at least one of the needed roles; otherwise true when
     * the user holds all of them. No needed roles: only "all" is satisfied.
     */
    public static boolean hasAuthorization(Collection<Role> userRoles, Role[] neededRoles, boolean any) {
        Role[] needed = join(neededRoles);
        if (userRoles == null) {
            return false;
        }
        for (Role role : needed) {
            boolean held = userRoles.contains(role);
            if (any && held) {
                return true;
            }
            if (!any && !held) {
                return false;
            }
        }
        return !any;
    }

    public static boolean hasAuthorization(User user, Role[] neededRoles, boolean any) {
        return user != null && hasAuthorization(user.getRoles(), neededRoles, any);
    }
}
