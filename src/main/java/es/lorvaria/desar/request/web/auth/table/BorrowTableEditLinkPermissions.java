/*
 * Decides which actions a row of the borrow table offers. Deletion requires the base permission
 * check to pass, the user to hold a receiver role from the injected RequestAuthorizations, and the
 * borrow to be RETURNED. Editing is left to the base class, and viewing is offered exactly when
 * editing is not.
 */
package es.lorvaria.desar.request.web.auth.table;

import es.aragon.auth.Role;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.service.dto.IEntityDTO;
import es.aragon.web.wicket.entity.components.BaseEntityTableEditLinkPermissions;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;

import java.io.Serializable;
import java.util.Set;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class BorrowTableEditLinkPermissions extends BaseEntityTableEditLinkPermissions implements Serializable{
  
	private static final long serialVersionUID = 6875970702082424932L;

	@SpringBean
	private RequestAuthorizations requestAuthorizations;

	public BorrowTableEditLinkPermissions() {
		// Injects the @SpringBean field at construction; isReceiver dereferences
		// requestAuthorizations, so without this call it would fail on a null field.
		InjectorHolder.getInjector().inject(this);
	}
	
  @Override
  public boolean canBeDeleted(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
      boolean basicPermissions = super.canBeDeleted(crudAllowedOperationsFromRole, userRoles, entity);
      //En cualquier caso que no estén los permisos que fijan los datos, ya no se pueden extraer permisos
      if (!basicPermissions) {
          return false;
      }   
      
      boolean isReceiver = isReceiver(userRoles);
      // A null entity yields a null state, which the constant-first equals below never matches, so
      // deletion is refused instead of throwing.
      ItemBorrowState borrowState = getBorrowRequestStateFromEntity(entity);
      boolean isBorrowReturned = ItemBorrowState.RETURNED.equals(borrowState);

      //receptor - préstamos devueltos
      if (isReceiver && isBorrowReturned) {
          return true;
      }
      
      return false;
	}
  
  @Override
	public boolean canBeEdited(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
		return super.canBeEdited(crudAllowedOperationsFromRole, userRoles, entity);
	}

	public boolean canBeViewed(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
		// Makes view and edit links mutually exclusive: a row offers view only when it cannot be
		// edited.
		return !canBeEdited(crudAllowedOperationsFromRole, userRoles, entity);
	}
	
	private ItemBorrowState getBorrowRequestStateFromEntity(IEntityDTO entity){
		ItemBorrowState borrowState = null;
		if(entity != null){
			// An entity that is not an ItemBorrowDTO fails here with a ClassCastException.
			ItemBorrowDTO borrow = (ItemBorrowDTO)entity;
			borrowState = borrow.getState();
		}
		return borrowState;
	}
	
  private boolean isReceiver(Set<Role> userRoles){
      return RoleUtils.hasAuthorization(
              userRoles,
              requestAuthorizations.getRequestReceiver(), true);
  }
  
}
