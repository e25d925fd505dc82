package es.lorvaria.desar.request.web.auth.table;

import es.aragon.auth.Role;
import es.aragon.service.dto.IEntityDTO;
import es.aragon.web.wicket.entity.components.BaseEntityTableEditLinkPermissions;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.util.RequestUserUtils;

import java.io.Serializable;
import java.util.Set;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Request table links. Deleting and editing depend on whether the user is emisor or receiver for
 * the request type, and on the request state.
 */
public class RequestTableEditLinkPermissions extends BaseEntityTableEditLinkPermissions implements Serializable{
	private static final long serialVersionUID = 1L;
	
	@SpringBean
	RequestUserUtils requestUserUtils;
	
	public RequestTableEditLinkPermissions() {
        // Wicket injects @SpringBean only into components. Without this call requestUserUtils
        // stays null.
        InjectorHolder.getInjector().inject(this);
    }
	
	@Override
    public boolean canBeDeleted(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
        //Vamos a empezar calculando los permisos básicos, si no tienes ni permisos para borrar el elemento
        //no puedes ninguno de los casos que siguen
        boolean basicPermissions = super.canBeDeleted(crudAllowedOperationsFromRole, userRoles, entity);

        //En cualquier caso que no estén los permisos que fijan los datos, ya no se pueden extraer permisos
        if (!basicPermissions) {
            return false;
        }

        ItemsRequestState requestState = getItemsRequestStateFromEntity(entity);
        // Emisors may delete REQUESTED or REJECTED requests, and receivers RESOLVED or REJECTED
        // ones. So REJECTED is deletable by either.
        boolean requestRequestedOrRejected = ItemsRequestState.REQUESTED.equals(requestState)
                || ItemsRequestState.REJECTED.equals(requestState);

        // The emisor and receiver checks take the request type as well as the user's roles.
        ItemsRequestType requestType = getItemsRequestTypeFromEntity(entity);

        //Emisor - Peticiones solicitadas o rechazadas
        boolean isEmisor = isEmisor(requestType, userRoles);
        if (isEmisor && requestRequestedOrRejected) {
            return true;
        }

        boolean requestRejectedOrResolved = ItemsRequestState.RESOLVED.equals(requestState)
                    || ItemsRequestState.REJECTED.equals(requestState);
        
        boolean isReceiver = isReceiver(requestType, userRoles);

        //receptor - peticiones resueltas o rechazadas
        if (isReceiver && requestRejectedOrResolved) {
            return true;
        }

        return false;
    }


    @Override
    public boolean canBeEdited(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
        //Vamos a empezar calculando los permisos básicos, si no tienes ni permisos para editar el elemento
    	//no puedes ninguno de los casos que siguen
    	boolean basicPermissions = super.canBeEdited(crudAllowedOperationsFromRole, userRoles, entity);
    	
    	//En cualquier caso que no estén los permisos que fijan los datos, ya no se pueden extraer permisos
    	if (!basicPermissions) {
    		return false;
    	}
    	
    	// The entity must be a non-null ItemsRequestDTO. Null throws NullPointerException, and any
    	// other type throws ClassCastException.
    	ItemsRequestType requestType = getItemsRequestTypeFromEntity(entity);
    	//Emisor - peticiones solicitadas
        boolean isEmisor = isEmisor(requestType, userRoles);
        ItemsRequestState requestState = getItemsRequestStateFromEntity(entity);
        // Emisors may edit only while the request is REQUESTED. Receivers may edit it in any state
        // once the base check passes.
        if (isEmisor && ItemsRequestState.REQUESTED.equals(requestState)) {
            return true;
        }   

        //Receptor - cualquier estado
        boolean isReceiver = isReceiver(requestType, userRoles);
        if (isReceiver) {
            return true;
        }

        return false;
    }

    public boolean canBeViewed(int crudAllowedOperationsFromRole, Set<Role> userRoles, IEntityDTO entity) {
        // Viewing is offered only when editing is not, so a receiver who passes the base check
        // never gets a view link.
        return !canBeEdited(crudAllowedOperationsFromRole, userRoles, entity);
    }

    private ItemsRequestState getItemsRequestStateFromEntity(IEntityDTO entity) {
        ItemsRequestDTO request = (ItemsRequestDTO)entity;
        return request.getState();
    }

    private ItemsRequestType getItemsRequestTypeFromEntity(IEntityDTO entity) {
        ItemsRequestDTO request = (ItemsRequestDTO)entity;
        return request.getType();
    }

    private boolean isEmisor(ItemsRequestType requestType, Set<Role> userRoles) {
        return requestUserUtils.isEmisor(requestType, userRoles);
    }
    
    private boolean isReceiver(ItemsRequestType requestType, Set<Role> userRoles) {
        return requestUserUtils.isReceiver(requestType, userRoles);
    }
}
