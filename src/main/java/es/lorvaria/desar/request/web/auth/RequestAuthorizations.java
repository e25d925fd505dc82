/*
 * Holds the role sets that control request and borrow features, filled in through setters. Six
 * base arrays hold the emitter and receiver roles for borrows, external requests and plain
 * requests, and the two aggregate getters merge each group of three. init fills each still-null
 * derived permission from these base arrays. It must therefore run after the base setters, and
 * later changes to the bases do not reach values it has already derived.
 */
package es.lorvaria.desar.request.web.auth;

import es.aragon.auth.Role;
import es.aragon.auth.utils.CRUDRoles;
import es.aragon.auth.utils.RoleUtils;

public class RequestAuthorizations {

	/**
	 * Emitter roles for borrow requests; together with the other two emitter arrays it forms
	 * getRequestEmisor and feeds both CRUD defaults built in init.
	 */
	private Role[] requestBorrowEmisor;

	private Role[] requestExternalRequestEmisor;

	private Role[] requestRequestEmisor;
	
	/**
	 * Receiver roles for borrow requests; the three receiver arrays together set the default for
	 * borrowManager and the field-level permissions below.
	 */
	private Role[] requestBorrowReceiver;

	private Role[] requestExternalRequestReceiver;
	
	private Role[] requestRequestReceiver;

	/**
	 * Roles that manage borrows; if unset, init copies getRequestReceiver into it before
	 * borrowCRUD and borrowInfoPanel read it.
	 */
	private Role[] borrowManager;

	private CRUDRoles requestCRUD;

	private CRUDRoles borrowCRUD;

	private Role[] borrowInfoPanel;

	private Role[] archiveCommentsField;

	private Role[] resolutionDateField;

	private Role[] showPetitionerField;

	private Role[] externalFields;

	// Rellena los permisos no configurados con valores derivados de los roles de emisor y receptor
	private void init() {
		if (requestCRUD == null) {
			// The first four CRUDRoles arguments each get the join of all six emitter and receiver
			// arrays and the fifth gets an empty array, so every listed role is treated alike in
			// those four slots.
			requestCRUD = new CRUDRoles(RoleUtils.join(new Role[][] {requestBorrowEmisor, requestExternalRequestEmisor,
					requestRequestEmisor, requestBorrowReceiver, requestExternalRequestReceiver,
					requestRequestReceiver}),
					RoleUtils.join(new Role[][] {requestBorrowEmisor, requestExternalRequestEmisor, requestRequestEmisor,
							requestBorrowReceiver, requestExternalRequestReceiver, requestRequestReceiver}),
					RoleUtils.join(new Role[][] {requestBorrowEmisor, requestExternalRequestEmisor, requestRequestEmisor,
							requestBorrowReceiver, requestExternalRequestReceiver, requestRequestReceiver}),
							RoleUtils.join(new Role[][] {requestBorrowEmisor, requestExternalRequestEmisor, requestRequestEmisor,
									requestBorrowReceiver, requestExternalRequestReceiver, requestRequestReceiver}), new Role[] {});
		}

		// Resolved before borrowCRUD and borrowInfoPanel because both read borrowManager; moving
		// this later would hand them null when it was not configured.
		if (borrowManager == null) {
			borrowManager = getRequestReceiver();
		}

		if (borrowCRUD == null) {
			// The first slot is empty, the second and fifth hold all six base arrays, and the
			// third and fourth hold only the borrow managers; for example, a plain emitter role
			// appears in the second and fifth slots but not the third or fourth unless it is also
			// a manager.
			borrowCRUD = new CRUDRoles(new Role[] {},
					RoleUtils.join(new Role[][] {requestBorrowEmisor, requestExternalRequestEmisor, requestRequestEmisor,
							requestBorrowReceiver, requestExternalRequestReceiver, requestRequestReceiver}),
					borrowManager,
					borrowManager,
					RoleUtils.join(new Role[][] {requestBorrowEmisor, requestExternalRequestEmisor, requestRequestEmisor,
							requestBorrowReceiver, requestExternalRequestReceiver, requestRequestReceiver}));
		}

		if (borrowInfoPanel == null) {
			// Shares the same array reference as borrowManager rather than a copy.
			borrowInfoPanel = borrowManager;
		}

		if (archiveCommentsField == null) {
			// The remaining field-level permissions each default to getRequestReceiver, so unless
			// they are configured those fields are limited to receiver roles.
			archiveCommentsField = getRequestReceiver();
		}

		if (resolutionDateField == null) {
			resolutionDateField = getRequestReceiver();
		}

		if (showPetitionerField == null) {
			showPetitionerField = getRequestReceiver();
		}

		if (externalFields == null) {
			externalFields = getRequestReceiver();
		}
	}

	public void setRequestBorrowEmisor(Role[] requestBorrowEmisor) {
		this.requestBorrowEmisor = requestBorrowEmisor;
	}

	public void setRequestExternalRequestEmisor(Role[] requestExternalRequestEmisor) {
		this.requestExternalRequestEmisor = requestExternalRequestEmisor;
	}

	public void setRequestRequestEmisor(Role[] requestRequestEmisor) {
		this.requestRequestEmisor = requestRequestEmisor;
	}

	public void setRequestExternalRequestReceiver(Role[] requestExternalRequestReceiver) {
		this.requestExternalRequestReceiver = requestExternalRequestReceiver;
	}

	public void setRequestBorrowReceiver(Role[] requestBorrowReceiver) {
		this.requestBorrowReceiver = requestBorrowReceiver;
	}

	public void setRequestRequestReceiver(Role[] requestRequestReceiver) {
		this.requestRequestReceiver = requestRequestReceiver;
	}

	public Role[] getBorrowManager() {
		return borrowManager;
	}

	public void setBorrowManager(Role[] borrowManager) {
		this.borrowManager = borrowManager;
	}

	public void setRequestCRUD(CRUDRoles requestCRUD) {
		this.requestCRUD = requestCRUD;
	}

	public void setBorrowCRUD(CRUDRoles borrowCRUD) {
		this.borrowCRUD = borrowCRUD;
	}

	public void setBorrowInfoPanel(Role[] borrowInfoPanel) {
		this.borrowInfoPanel = borrowInfoPanel;
	}

	public void setArchiveCommentsField(Role[] archiveCommentsField) {
		this.archiveCommentsField = archiveCommentsField;
	}

	public void setResolutionDateField(Role[] resolutionDateField) {
		this.resolutionDateField = resolutionDateField;
	}

	public void setShowPetitionerField(Role[] showPetitionerField) {
		this.showPetitionerField = showPetitionerField;
	}

	public void setExternalFields(Role[] externalFields) {
		this.externalFields = externalFields;
	}

	public Role[] getRequestEmisor() {
		// Joins the three emitter arrays in borrow, external-request, request order on every call,
		// so it reflects the current setter values rather than a stored result.
		return RoleUtils.join(new Role[][] {this.getRequestBorrowEmisor(), this.getRequestExternalRequestEmisor(), this.getRequestRequestEmisor()});
	}
	
	public Role[] getRequestReceiver() {
		// Counterpart of getRequestEmisor for the three receiver arrays; init and the permission
		// checkers use it as the receiver role set.
		return RoleUtils.join(new Role[][] {this.getRequestBorrowReceiver(), this.getRequestExternalRequestReceiver(), this.getRequestRequestReceiver()});
	}
	
	public Role[] getRequestBorrowEmisor() {
		return requestBorrowEmisor;
	}

	public Role[] getRequestExternalRequestEmisor() {
		return requestExternalRequestEmisor;
	}

	public Role[] getRequestRequestEmisor() {
		return requestRequestEmisor;
	}

	public Role[] getRequestExternalRequestReceiver() {
		return requestExternalRequestReceiver;
	}

	public Role[] getRequestBorrowReceiver() {
		return requestBorrowReceiver;
	}

	public Role[] getRequestRequestReceiver() {
		return requestRequestReceiver;
	}

	public CRUDRoles getRequestCRUD() {
		return requestCRUD;
	}

	public CRUDRoles getBorrowCRUD() {
		return borrowCRUD;
	}

	public Role[] getBorrowInfoPanel() {
		return borrowInfoPanel;
	}

	public Role[] getArchiveCommentsField() {
		return archiveCommentsField;
	}

	public Role[] getResolutionDateField() {
		return resolutionDateField;
	}

	public Role[] getShowPetitionerField() {
		return showPetitionerField;
	}

	public Role[] getExternalFields() {
		return externalFields;
	}

}
