// Stand-in for the host's catalogue authorizations: the roles of its search and reports features.
package es.aragon.dgpc.opac.web.auth;

import es.aragon.auth.Role;

public class OPACAuthorizations {

    private Role[] simpleSearch;

    private Role[] advancedReports;

    private Role[] itemDelete;

    public Role[] getSimpleSearch() {
        return simpleSearch;
    }

    public void setSimpleSearch(Role[] simpleSearch) {
        this.simpleSearch = simpleSearch;
    }

    public Role[] getAdvancedReports() {
        return advancedReports;
    }

    public void setAdvancedReports(Role[] advancedReports) {
        this.advancedReports = advancedReports;
    }

    /** The roles that may delete a catalogue item. */
    public Role[] getItemDelete() {
        return itemDelete;
    }

    public void setItemDelete(Role[] itemDelete) {
        this.itemDelete = itemDelete;
    }
}
