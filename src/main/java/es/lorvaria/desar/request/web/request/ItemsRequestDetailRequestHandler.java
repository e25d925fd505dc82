/*
 * Director handler that turns an ItemsRequestDetailsPageRequest into a detail page, a bookmarkable
 * link or a response page reference. Each method casts the incoming action request, so another
 * request type fails with ClassCastException. Only createPage passes the entity id and form mode.
 * The link and page reference carry only the search terms, so following them reaches the
 * one-argument page constructor, which opens a new empty form.
 */
package es.lorvaria.desar.request.web.request;

import es.lorvaria.desar.request.web.RequestQueryPageParameters;
import es.lorvaria.desar.request.web.action.request.ItemsRequestDetailsPageRequest;
import es.lorvaria.desar.request.web.panel.RequestEditPanel;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.handler.ISpecificActionRequestHandler;

public class ItemsRequestDetailRequestHandler implements ISpecificActionRequestHandler{
	public Page createPage(IActionRequest actionRequest) {
		ItemsRequestDetailsPageRequest itemsRequestActionRequest = (ItemsRequestDetailsPageRequest) actionRequest;

		// The id and form mode travel in panel settings rather than page parameters, so only a
		// page instance built here receives them.
		RequestEditPanel.RequestEditPanelSettings panelSettings = new RequestEditPanel.RequestEditPanelSettings(itemsRequestActionRequest.getIdEntity(), itemsRequestActionRequest.getFormMode());

		PageParameters pageParameters = getPageParametersFromActionRequest(itemsRequestActionRequest);
		return new ItemsRequestDetailPage(pageParameters, panelSettings);
	}

	private PageParameters getPageParametersFromActionRequest(
			ItemsRequestDetailsPageRequest itemsRequestActionRequest) {
		return RequestQueryPageParameters.toPageParameters(itemsRequestActionRequest.getTerms());
	}

	public BookmarkablePageLink<?> createLink(IActionRequest actionRequest,String lkId) {
		ItemsRequestDetailsPageRequest itemsRequestActionRequest = (ItemsRequestDetailsPageRequest) actionRequest;

		PageParameters pageParameters = getPageParametersFromActionRequest(itemsRequestActionRequest);

		return new BookmarkablePageLink(lkId, ItemsRequestDetailPage.class, pageParameters);
	}

	public ResponsePageRef createResponsePageRef(IActionRequest actionRequest) {
		ItemsRequestDetailsPageRequest itemsRequestActionRequest = (ItemsRequestDetailsPageRequest) actionRequest;

		PageParameters pageParameters = getPageParametersFromActionRequest(itemsRequestActionRequest);
		return new ResponsePageRef(ItemsRequestDetailPage.class, pageParameters);
	}

	/**
	 * Left empty: no authorization rule is applied to components from this handler.
	 */
	public void authorize(Component c) {

	}

}
