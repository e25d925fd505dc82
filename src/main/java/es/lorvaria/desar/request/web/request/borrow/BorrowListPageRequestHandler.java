/*
 * Maps a borrow search request to page parameters built from its terms and names BorrowListPage as
 * the page that receives them. That page's PageParameters constructor decodes the terms without
 * adding default states, so a request's filter is shown exactly as encoded.
 */
package es.lorvaria.desar.request.web.request.borrow;

import es.lorvaria.desar.request.web.action.borrow.ItemBorrowSearchPageRequest;
import es.lorvaria.desar.request.web.navigation.BorrowQueryPageParameters;

import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.handler.PageParametersRequestHandler;

public class BorrowListPageRequestHandler extends PageParametersRequestHandler {

	
	
	@Override
	public PageParameters getPageParametersFromRequest(
			IActionRequest searchRequest) {
		ItemBorrowSearchPageRequest actionRequest = (ItemBorrowSearchPageRequest)searchRequest;
		
		return BorrowQueryPageParameters.toPageParameters(actionRequest.getTerms());
	}
	
	@Override
	public Class<? extends Page> getResponsePage() {
	
		return BorrowListPage.class;
	}

	

}
