/*
 * Director handler that sends an ItemsRequestsSearchPageRequest to the list page. It passes the
 * request's search terms as page parameters so the page rebuilds the same filter. Any other
 * request type fails on the cast.
 */
package es.lorvaria.desar.request.web.request;

import es.lorvaria.desar.request.web.RequestQueryPageParameters;
import es.lorvaria.desar.request.web.action.request.ItemsRequestsSearchPageRequest;

import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.handler.PageParametersRequestHandler;

public class ItemsRequestListRequestHandler extends PageParametersRequestHandler {

	@Override
	public PageParameters getPageParametersFromRequest(IActionRequest actionRequest) {
		ItemsRequestsSearchPageRequest itemsRequestActionRequest = (ItemsRequestsSearchPageRequest) actionRequest;
		// The terms are encoded with RequestQueryPageParameters, the same class the list page uses
		// to decode them.
		return RequestQueryPageParameters.toPageParameters(itemsRequestActionRequest.getTerms());
	}

	@Override
	public Class<? extends Page> getResponsePage() {
		return ItemsRequestListPage.class;
	}

}
