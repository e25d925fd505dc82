/*
 * Builds the borrow detail page, a bookmarkable link to it, or a response reference, each from an
 * ItemBorrowDetailsPageRequest. Every path goes through getPageParametersFromActionRequest, which
 * encodes the request's search terms into page parameters. It also adds the entity id and form
 * mode when they are not null. The link and the response reference carry only those parameters,
 * which BorrowDetailPage's one-argument constructor decodes again. createPage also passes the
 * settings object directly.
 */
package es.lorvaria.desar.request.web.request.borrow;

import es.lorvaria.desar.request.web.action.borrow.ItemBorrowDetailsPageRequest;
import es.lorvaria.desar.request.web.navigation.BorrowQueryPageParameters;
import es.lorvaria.desar.request.web.panel.borrow.BorrowEditPanel;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.handler.ISpecificActionRequestHandler;

public class BorrowDetailPageRequestHandler implements ISpecificActionRequestHandler{

	public Page createPage(IActionRequest request) {
		// Each public method casts the request this way and throws ClassCastException for any
		// other IActionRequest type.
		ItemBorrowDetailsPageRequest actionRequest = (ItemBorrowDetailsPageRequest)request;
		
		// createPage hands the entity id and form mode over in these settings; createLink and
		// createResponsePageRef carry them in the page parameters.
		BorrowEditPanel.BorrowEditPanelSettings settings = new BorrowEditPanel.BorrowEditPanelSettings(actionRequest.getIdEntity(),
					actionRequest.getFormMode());

		PageParameters parameters =  getPageParametersFromActionRequest(actionRequest);
			
		return new BorrowDetailPage(parameters,settings);
	}

	/**
	 * Example: id 42 with terms T gives T's parameters plus "is"="42"; a null id or form mode
	 * simply leaves its key out.
	 */
	private PageParameters getPageParametersFromActionRequest(
			ItemBorrowDetailsPageRequest actionRequest) {

		PageParameters parameters =  
			BorrowQueryPageParameters.toPageParameters(actionRequest.getTerms());
		if (actionRequest.getIdEntity() != null) {
			parameters.put(BorrowDetailPage.PARAM_IDENTITY, actionRequest.getIdEntity().toString());
		}
		if (actionRequest.getFormMode() != null) {
			parameters.put(BorrowDetailPage.PARAM_FORM_MODE, actionRequest.getFormMode().name());
		}
		return parameters;
	}

	public BookmarkablePageLink<?> createLink(IActionRequest request, String id) {
		ItemBorrowDetailsPageRequest actionRequest = (ItemBorrowDetailsPageRequest)request;
		
		PageParameters parameters =  getPageParametersFromActionRequest(actionRequest);
		
		return new BookmarkablePageLink(id,BorrowDetailPage.class, parameters);
	}

	public ResponsePageRef createResponsePageRef(IActionRequest request) {	
		ItemBorrowDetailsPageRequest actionRequest = (ItemBorrowDetailsPageRequest)request;
		
		PageParameters parameters =  getPageParametersFromActionRequest(actionRequest);
		return new ResponsePageRef(BorrowDetailPage.class,parameters);
	}

	public void authorize(Component component) {
	}

}
