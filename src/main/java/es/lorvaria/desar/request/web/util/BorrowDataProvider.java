/*
 * Serves pages and counts of item borrows to a Wicket table by turning a BorrowQueryDef into a
 * SearchBorrowsRequestDTO and passing it to IItemBorrowService. Both iterator and size rebuild the
 * request from the query definition on each call, so the row count and the rows shown use the same
 * filters. The request carries the query's dates, priority, record centre, request type, search
 * text and states, plus a user filter whose source depends on whether the current user is a
 * request receiver.
 */
package es.lorvaria.desar.request.web.util;

import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.table.util.AbstractEntitiesProvider;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsCountResponseDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsRequestDTO;
import es.lorvaria.desar.request.service.dto.search.SearchBorrowsResponseDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.type.ItemsBorrowParameters;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;

import java.util.Iterator;
import java.util.List;

import org.apache.wicket.Session;
import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.auth.NubaUser;
import org.nubarchiva.commons.auth.factory.NubaUserFactory;

public class BorrowDataProvider extends AbstractEntitiesProvider<ItemBorrowDTO> {

/**
 * Query terms read again on every iterator and size call; only the reference is kept, so changes
 * made to this object elsewhere show up in the next query.
 */
private final BorrowQueryDef queryDef;

private static final long serialVersionUID = 1L;

@SpringBean
private IItemBorrowService itemBorrowService;

@SpringBean
private RequestUserUtils requestUserUtils;

@SpringBean
private NubaUserFactory nubaUserFactory;

public BorrowDataProvider(final BorrowQueryDef queryDef) {
	this.queryDef = queryDef;
	// Fills the @SpringBean fields through the Wicket injector; the provider is created with new,
	// so without this call the service fields stay null.
	InjectorHolder.getInjector().inject(this);
}

@Override
public Iterator<ItemBorrowDTO> iterator(final String orderBy,
		final boolean isAscending, final int first, final int count) {

	// Sorting and paging are set on top of the filters, so they are the only parts that differ
	// between page calls for the same query.
	final SearchBorrowsRequestDTO request = buildUserBorrowsRequestParametersFromQueryDef(
			queryDef);
	request.setOrderBy(orderBy);
	request.setAscending(isAscending);
	request.setFirst(first);
	request.setCount(count);
	final SearchBorrowsResponseDTO response = new SearchBorrowsResponseDTO();
	// The service fills the response passed in rather than returning one; the iterator walks its
	// list of found borrows.
	itemBorrowService.searchBorrows(request, response);
	return response.getFoundBorrows().iterator();
}

@Override
public int size() {
	return size(queryDef);
}

/**
 * Counts with the given query definition rather than the field, using the same filter building as
 * iterator but with no sort or paging.
 */
public int size(final BorrowQueryDef queryDef) {
	final SearchBorrowsRequestDTO request = buildUserBorrowsRequestParametersFromQueryDef(
			queryDef);
	final SearchBorrowsCountResponseDTO response = new SearchBorrowsCountResponseDTO();
	itemBorrowService.searchBorrowsCount(request, response);
	return response.getNumberOfFoundBorrows();
}

private SearchBorrowsRequestDTO buildUserBorrowsRequestParametersFromQueryDef(
		final BorrowQueryDef queryDef) {
	final SearchBorrowsRequestDTO request = setTermsToSearchBorrowsRequestParameters(
			queryDef);
	final ItemsBorrowParameters searchBorrowsRequestParameters = request
			.getUserBorrowsRequestParameters();
	final List<ItemBorrowState> states = queryDef.getStatesTermValue();
	// A null state list leaves the states filter unset; an empty list becomes an empty array.
	if (states != null) {
		final ItemBorrowState[] arrayOfStates = new ItemBorrowState[states
				.size()];
		searchBorrowsRequestParameters.setStates(states
				.toArray(arrayOfStates));
	}
	// Login, name and department come from createUserDTOFilled, so a user who is not a receiver is
	// limited to their own borrows whatever the query says.
	final NubaUser nubaUser = createUserDTOFilled(queryDef);
	searchBorrowsRequestParameters.setLogin(nubaUser.getLogin());
	searchBorrowsRequestParameters.setName(nubaUser.getName());
	searchBorrowsRequestParameters.setDepartment(nubaUser.getDepartment());

	return request;
}

private SearchBorrowsRequestDTO setTermsToSearchBorrowsRequestParameters(
		final BorrowQueryDef queryDef) {
	final SearchBorrowsRequestDTO searchBorrowsRequestParameters = new SearchBorrowsRequestDTO();
	final ItemsBorrowParameters userBorrowsRequestParameters = searchBorrowsRequestParameters
			.getUserBorrowsRequestParameters();
	userBorrowsRequestParameters
			.setBorrowDateInit(queryDef.getFromBorrowDateTermValue());
	userBorrowsRequestParameters
			.setBorrowDateEnd(queryDef.getToBorrowDateTermValue());
	userBorrowsRequestParameters
			.setReturnDateLimitInit(queryDef.getFromReturnDateLimitTermValue());
	userBorrowsRequestParameters
			.setReturnDateLimitEnd(queryDef.getToReturnDateLimitTermValue());
	userBorrowsRequestParameters
			.setReturnDateInit(queryDef.getFromReturnDateTermValue());
	userBorrowsRequestParameters
			.setReturnDateEnd(queryDef.getToReturnDateTermValue());
	userBorrowsRequestParameters.setPriority(queryDef.getPriorityTermValue());
	userBorrowsRequestParameters.setRecordCenter(queryDef
			.getRecordCenterTermValue());
	userBorrowsRequestParameters
			.setRequestType(queryDef.getItemRequestTypeValue());
	userBorrowsRequestParameters.setSearchText(queryDef.getSearchTermValue());
	userBorrowsRequestParameters
			.setRequestDateFrom(queryDef.getFromRequestDateTermValue());
	userBorrowsRequestParameters
			.setRequestDateTo(queryDef.getToRequestDateTermValue());
	return searchBorrowsRequestParameters;
}

private NubaUser createUserDTOFilled(final BorrowQueryDef terms) {
	// The session user is read in both branches but only used when the current user is not a
	// request receiver.
	final SessionModel baseSession = (SessionModel) Session.get();
	final NubaUser nubaUser = (NubaUser) baseSession.getUser();
	final NubaUser newUser = nubaUserFactory.newUser("", "");
	// Receivers may filter by any petitioner login or department from the query, and a null term
	// leaves that field as newUser set it; the name is never set in this branch. Other users get
	// their own login, name and department.
	if (requestUserUtils.userIsRequestReceiver()) {
		if (terms.getPetitionerTermValue() != null)
			newUser.setLogin(terms.getPetitionerTermValue());
		if (terms.getDepartmentTermValue() != null)
			newUser.setDepartment(terms.getDepartmentTermValue());
	}
	else {
		newUser.setLogin(nubaUser.getLogin());
		newUser.setName(nubaUser.getName());
		newUser.setDepartment(nubaUser.getDepartment());
	}
	return newUser ;
}

}
