package es.lorvaria.desar.request.web;

import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.IItemsRequestService;

/**
 * Service locator to easily obtain any service provided by the RequestModule
 *
 */
public interface IRequestServiceLocator {

    /**
     * Services.get casts the running WebApplication to this type, so the application class must
     * implement it.
     */
    public IItemsRequestService getItemsRequestService();

    public IItemBorrowService getItemBorrowService();
}
