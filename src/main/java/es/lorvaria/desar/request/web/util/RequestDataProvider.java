/*
 * Feeds a Wicket table with items requests: each page and count call rebuilds a
 * SearchItemsRequestsRequestDTO from the RequestQueryDef and hands it to IItemsRequestService.
 * iterator settles the sort order first and writes it back into the query definition, so the
 * chosen sort is kept across calls. The user filter depends on the current user's role: receivers
 * may filter by petitioner and department, other users are held to their own login, name and
 * department. size uses the same filters without sorting or paging.
 */
package es.lorvaria.desar.request.web.util;

import es.aragon.service.IEntityService;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.table.util.DefaultEntitiesProvider;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsCountResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchItemsRequestsResponseDTO;
import es.lorvaria.desar.request.type.ItemsRequestParameters;
import es.lorvaria.desar.request.type.ItemsRequestParametersBuilder;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;

import java.util.Iterator;

import org.apache.wicket.Session;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.auth.NubaUser;
import org.nubarchiva.commons.auth.factory.NubaUserFactory;

public class RequestDataProvider extends DefaultEntitiesProvider<ItemsRequestDTO> {

	@SpringBean(name="itemsRequestService")
	private IItemsRequestService itemsRequestService;
	
	@SpringBean
	private RequestAuthorizations requestAuthorizations;
	
	@SpringBean
	private NubaUserFactory nubaUserFactory;
	
	@SpringBean
	private RequestUserUtils requestUserUtils;

	
	private final RequestQueryDef terms;
	/**
	 * Sent with each page request through setExpandRelatedItems; set only by the constructor, and
	 * false when the one-argument constructor is used.
	 */
	private boolean expandRelatedItems;
	
    public RequestDataProvider( RequestQueryDef terms) {
    	this(terms, false);
    }
    
    public RequestDataProvider(final RequestQueryDef terms,
    		final boolean expandRelatedItems) {
        this.terms = terms;
        this.expandRelatedItems = expandRelatedItems;
        // Fills the @SpringBean fields through the Wicket injector; the provider is made with new,
        // so the service fields depend on this call.
        InjectorHolder.getInjector().inject( this);
    }

    @Override
    protected IEntityService<ItemsRequestDTO> getService() {
        return itemsRequestService;
    }
    
	@Override
	public Iterator<ItemsRequestDTO> iterator(String orderBy,
			boolean isAscending, final int first, final int count) {
		// A null or empty orderBy falls back to the sort kept in the query definition, direction
		// included; if none is kept it sorts by requestDate in the direction passed in. An orderBy
		// given by the table is used as is.
		if (orderBy == null || orderBy.length() == 0) {
			if (terms.getRequestSortTerm() != null) {
				orderBy = terms.getRequestSortTerm()
						.getProperty();
				isAscending = terms.getRequestSortTerm().isAscending() ;
				
			} else {
				orderBy = "requestDate";
			}
		}
		// Storing the sort here means a later call with no orderBy reuses it, so paging changes
		// the query definition as a side effect.
		terms.setRequestSortTerm(new SortParam(orderBy,
				isAscending));
		
		//Construimos el query object con el servicio
		final SearchItemsRequestsRequestDTO request = buildItemsRequestServiceDTO(terms, orderBy, isAscending, first, count);
		
		final SearchItemsRequestsResponseDTO response = new SearchItemsRequestsResponseDTO();
		itemsRequestService.searchItemsRequests(request, response);
		return response.getFoundRequests().iterator();
	}
	
	private SearchItemsRequestsRequestDTO buildItemsRequestServiceDTO(
			final RequestQueryDef terms, final String orderBy,
			final boolean isAscending, final int first, final int count) {
		final SearchItemsRequestsRequestDTO request = buildSearchItemsRequestsRequestDTOFromQueryDef(terms);

		request.setCount(count);
		request.setFirst(first);
		request.setOrderBy(orderBy);
		request.setAscending(isAscending);
		// Paging, sort and related-item expansion are added only here, not to the count request
		// built by size.
		request.setExpandRelatedItems(expandRelatedItems);
		
		return request;
	}

	private SearchItemsRequestsRequestDTO buildSearchItemsRequestsRequestDTOFromQueryDef(
			final RequestQueryDef terms) {
		final SearchItemsRequestsRequestDTO request = new SearchItemsRequestsRequestDTO();

		// The user filter is built first so its login, name and department go into the same
		// builder chain as the date, priority, type and state terms.
		final NubaUser user = createUserDTOFilled(terms) ;

		final ItemsRequestParameters itemsRequestParameters = ItemsRequestParametersBuilder.anItemsRequestParameters()
				.startRequestTime(terms.getFromDateTermValue())
				.endRequestTime(terms.getToDateTermValue())
				.startResolutionDate(terms.getFromResolutionDateTermValue())
				.endResolutionDate(terms.getToResolutionDateTermValue())
				.priority(terms.getPriorityTermValue())
				.requestType(terms.getRequestTypeTermValue())
				.states(terms.getStatesTermValue())
				.login(user.getLogin())
				.name(user.getName())
				.department(user.getDepartment())
				.build();
		
		request.setUserItemsRequestParameters(itemsRequestParameters);

		return request;

	}

	@Override
	public int size() {
		// Same filters as iterator; the stored sort term plays no part in the count.
		final SearchItemsRequestsRequestDTO request = this.buildSearchItemsRequestsRequestDTOFromQueryDef(terms);
		final SearchItemsRequestsCountResponseDTO response = new SearchItemsRequestsCountResponseDTO();
		itemsRequestService.searchItemsRequestsCount(request, response);
		return response.getNumberOfFoundRequests();
	}
	
	private NubaUser createUserDTOFilled(final RequestQueryDef terms) {
		// Querys will depend on  role user
		// user the have the request receiver role  can do querys anything
		// While the user emisor can only do querys his solicitude
		final NubaUser filterBy = nubaUserFactory.newUser("", "") ;
		// Receivers filter by the query's petitioner login and department when present, a null
		// term leaving that field as newUser set it, and their name is never set. Other users are
		// filtered by the session user's login, name and department.
		if (requestUserUtils.userIsRequestReceiver()) {
			if (terms.getPetitionerTermValue() != null)
				filterBy.setLogin(terms.getPetitionerTermValue());
			if (terms.getDepartmentTermValue() != null)
				filterBy.setDepartment(terms.getDepartmentTermValue());
		}
		else {
			final SessionModel baseSession = (SessionModel) Session.get();
			final NubaUser currentLoggedUser = (NubaUser) baseSession.getUser();
			filterBy.setLogin(currentLoggedUser.getLogin());
			filterBy.setName(currentLoggedUser.getName());
			filterBy.setDepartment(currentLoggedUser.getDepartment());
		}
		
		return filterBy;
		
	}
	

}
