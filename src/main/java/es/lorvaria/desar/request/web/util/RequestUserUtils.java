/*
 * Answers role questions about the current user for the request pages: whether they may issue or
 * receive borrows, requests or external requests, manage borrows, and which request types they may
 * work with. The checks on the current user resolve it through ICurrentUserResolver at call time
 * and compare its roles with the role sets held by RequestAuthorizations. typesWhichUserCanEdit
 * also reads a setting that can hide the REQUEST and EXTERNAL_REQUEST types.
 */
package es.lorvaria.desar.request.web.util;

import es.aragon.auth.Role;
import es.aragon.auth.User;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.opac.service.security.ICurrentUserResolver;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.nubarchiva.core.settings.NubaSetting;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestUserUtils {

	@Autowired
	private ICurrentUserResolver currentUserResolver;

	@Autowired
	private RequestAuthorizations requestAuthorizations;

	@Autowired
	private NubaSetting nubaSetting;

	/**
	 * True if the user holds the general emisor role in any organization; the per-type checks
	 * below each use their own role from RequestAuthorizations.
	 */
	public boolean userIsRequestEmisor() {
		return currentUserResolver.resolveCurrentUser().hasRoleInAnyOrganization(
				requestAuthorizations.getRequestEmisor());
	}

	public boolean userIsRequestEmisorBorrow() {
		final User currentUser = currentUserResolver.resolveCurrentUser();
		return currentUser
				.hasRoleInAnyOrganization(requestAuthorizations
						.getRequestBorrowEmisor());
	}

	public boolean userIsRequestEmisorRequestExternal() {
		final User currentUser = currentUserResolver.resolveCurrentUser();
		return currentUser
				.hasRoleInAnyOrganization(requestAuthorizations
						.getRequestExternalRequestEmisor());
	}

	public boolean userIsRequestEmisorRequest() {
		final User currentUser = currentUserResolver.resolveCurrentUser();
		return currentUser
				.hasRoleInAnyOrganization(requestAuthorizations
						.getRequestRequestEmisor());
	}

	/**
	 * Checks a given role set rather than the current user, so it works for any user. A null
	 * requestType throws NullPointerException at the switch, and a type with no case returns
	 * false.
	 */
	public boolean isEmisor(final ItemsRequestType requestType,
			final Set<Role> userRoles) {
		switch (requestType) {
		case BORROW:
			return RoleUtils.hasAuthorization(userRoles, requestAuthorizations
					.getRequestBorrowEmisor(), true);
		case EXTERNAL_REQUEST:
			return RoleUtils.hasAuthorization(userRoles, requestAuthorizations
					.getRequestExternalRequestEmisor(), true);
		case REQUEST:
			return RoleUtils.hasAuthorization(userRoles, requestAuthorizations
					.getRequestRequestEmisor(), true);
		}
		return false;
	}

	public boolean userIsReceiverOfType(final ItemsRequestType requestType) {
		return isReceiver(requestType, currentUserResolver.resolveCurrentUser()
				.getRoles());
	}

	/**
	 * Unlike the borrow receiver check, the general receiver roles are passed through
	 * RoleUtils.join before the organization check.
	 */
	public boolean userIsRequestReceiver() {
		return currentUserResolver.resolveCurrentUser().hasRoleInAnyOrganization(
				RoleUtils.join(requestAuthorizations.getRequestReceiver()));
	}

	public boolean userIsRequestReceiverBorrow() {
		final User currentUser = currentUserResolver.resolveCurrentUser();
		return currentUser
				.hasRoleInAnyOrganization( requestAuthorizations.getRequestBorrowReceiver());
	}

	public boolean userIsRequestReceiverExternalRequest() {
		final User currentUser = currentUserResolver.resolveCurrentUser();
		return currentUser
				.hasRoleInAnyOrganization(RoleUtils.join(requestAuthorizations
						.getRequestExternalRequestReceiver()));

	}

	public boolean userIsRequestReceiverRequest() {
		final User currentUser = currentUserResolver.resolveCurrentUser();
		return currentUser
				.hasRoleInAnyOrganization(RoleUtils.join(requestAuthorizations
						.getRequestRequestReceiver()));
	}

	public boolean isReceiver(final ItemsRequestType requestType,
			final Set<Role> userRoles) {
		switch (requestType) {
		case BORROW:
			return RoleUtils.hasAuthorization(userRoles, requestAuthorizations
					.getRequestBorrowReceiver(), true);
		case EXTERNAL_REQUEST:
			return RoleUtils.hasAuthorization(userRoles, requestAuthorizations
					.getRequestExternalRequestReceiver(), true);

		case REQUEST:
			return RoleUtils.hasAuthorization(userRoles, requestAuthorizations
					.getRequestRequestReceiver(), true);
		}
		return false;

	}

	/**
	 * Querying and editing are allowed for the same types.
	 */
	public List<ItemsRequestType> typesWhichUserCanQuery() {
		return typesWhichUserCanEdit();
	}

	/**
	 * The list is built in a fixed order, BORROW then REQUEST then EXTERNAL_REQUEST, and holds a
	 * type when the user is either emisor or receiver of it. Each check resolves the current user
	 * again, so one call can resolve it up to six times. Example: a borrow receiver with
	 * REQUEST_DISABLE_REQUEST_STATE true gets only BORROW.
	 */
	public List<ItemsRequestType> typesWhichUserCanEdit() {
		final List<ItemsRequestType> list = new LinkedList<ItemsRequestType>();

		if (userIsRequestEmisorBorrow() || userIsRequestReceiverBorrow()) {
			list.add(ItemsRequestType.BORROW);
		}

		// Solo mostramos estas dos opciones si la propiedad de habilitación de
		// petición está a false.
		if (isRequestsTypeEnabled()) {
			if (userIsRequestEmisorRequest() || userIsRequestReceiverRequest()) {
				list.add(ItemsRequestType.REQUEST);
			}

			if (userIsRequestEmisorRequestExternal()
					|| userIsRequestReceiverExternalRequest()) {
				list.add(ItemsRequestType.EXTERNAL_REQUEST);
			}
		}

		return list;
	}

	private Boolean isRequestsTypeEnabled() {
		// Request types are enabled exactly when REQUEST_DISABLE_REQUEST_STATE reads false.
		return !nubaSetting.getValueAsBoolean(
				RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE);
	}

	public boolean userIsBorrowManager() {
		final Collection<Role> userRoles = currentUserResolver
				.resolveCurrentUser().getRoles();
		// Checks the user's full role set with RoleUtils.hasAuthorization, as isEmisor and
		// isReceiver do, rather than hasRoleInAnyOrganization.
		return RoleUtils.hasAuthorization(userRoles, requestAuthorizations
				.getBorrowManager(), true);
	}

}
