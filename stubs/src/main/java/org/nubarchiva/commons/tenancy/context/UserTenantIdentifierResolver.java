// Stand-in for the host's tenancy: the database schema of a user's tenant. The stand-in host runs one
// tenant in the default schema unless the setting tenancy.schema names one.
package org.nubarchiva.commons.tenancy.context;

import org.nubarchiva.core.settings.NubaProperty;
import org.nubarchiva.core.settings.NubaSetting;
import org.springframework.beans.factory.annotation.Autowired;

public class UserTenantIdentifierResolver {

    private static final NubaProperty<String> TENANCY_SCHEMA = new NubaProperty.Builder<String>("tenancy.schema").build();

    @Autowired
    private NubaSetting nubaSetting;

    /** The schema of the tenant the user belongs to, or null for the default schema. */
    public String resolveTenantIdentifier(String login) {
        return nubaSetting.getValueAsString(TENANCY_SCHEMA);
    }
}
