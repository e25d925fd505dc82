package es.lorvaria.desar.request.web.action;

import org.nubarchiva.commons.web.wicket.director.IAction;

/**
 * Valid actions for called to ItemRequests director
 */
public enum RequestAction implements IAction {

    /**
     * Search Requests
     */
    SEARCH_REQUESTS,

    /**
     * Show Request details
     */
    SHOW_REQUEST_DETAILS,

    /**
     * Search Item Borrow
     */
    SEARCH_BORROWS,

    /**
     * Show ItemBorrow details
     */
    SHOW_BORROW_DETAILS;

}
