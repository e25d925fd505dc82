// Stand-in for the host catalogue's Director actions.
package es.aragon.dgpc.opac.web.action;

import org.nubarchiva.commons.web.wicket.director.IAction;

public enum OPACAction implements IAction {
    /** The results of a query (ResultsActionRequest). */
    SHOW_RESULTS,
    /** One item of a query's results (ResultsActionRequest with the item). */
    SHOW_ITEM,
    /** The search over the catalogue, carrying a query's payload (QueryDefActionRequest). */
    ADVANCED_SEARCH
}
