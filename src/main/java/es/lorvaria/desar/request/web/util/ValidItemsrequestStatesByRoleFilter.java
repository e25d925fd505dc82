/*
 * Resolves which request states each user may search by, see by default or move a request to,
 * keyed by role name. A single instance is built when the class loads. Its constructor gets Spring
 * beans from Wicket's injector, then fills three maps with one state array per role name, taken
 * from the receiver and emisor role lists. The search methods merge the arrays of a user's roles
 * into one sorted list. The edit method asks the user utilities about the current user and the
 * request type instead.
 */
package es.lorvaria.desar.request.web.util;

import es.aragon.auth.Role;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidItemsrequestStatesByRoleFilter {

	private static final Logger log = LoggerFactory.getLogger(ValidItemsrequestStatesByRoleFilter.class);

	@SpringBean
	private RequestAuthorizations requestAuthorizations;
	
	@SpringBean
	RequestUserUtils requestUserUtils;
	
    /**
     * Built eagerly in the static initialiser, so Wicket's injector must already be set up when
     * the class is first touched, or the constructor fails.
     */
    private static ValidItemsrequestStatesByRoleFilter uniqueStateListResolver = new ValidItemsrequestStatesByRoleFilter();
    
    private HashMap<String, ItemsRequestState[]> statesToSearchWithByRoleMap;
    
    private HashMap<String, ItemsRequestState[]> statesToEditWithByRoleMap;
    
    private HashMap<String, ItemsRequestState[]> searchStatesByDefaultRoleMap;

    private ValidItemsrequestStatesByRoleFilter() {
        // Injecta todas las anotaciones bean 
        InjectorHolder.getInjector().inject(this);
        // Maps go from a role name string to the states allowed for that role; a role name with no
        // entry contributes nothing.
        statesToSearchWithByRoleMap = new HashMap<String, ItemsRequestState[]>();
        statesToEditWithByRoleMap = new HashMap<String, ItemsRequestState[]>();
        searchStatesByDefaultRoleMap = new HashMap<String, ItemsRequestState[]>();

        // Define all the valid states for all the disponible sets of roles.
        ItemsRequestState[] receiverSearchingValidStates = { ItemsRequestState.REQUESTED, ItemsRequestState.ACCEPTED, ItemsRequestState.REJECTED, ItemsRequestState.RESOLVED };
        ItemsRequestState[] receiverEditingValidStates = { ItemsRequestState.REQUESTED, ItemsRequestState.ACCEPTED, ItemsRequestState.REJECTED, ItemsRequestState.RESOLVED };        
        ItemsRequestState[] receiverDefaultSearchStates = { ItemsRequestState.REQUESTED, ItemsRequestState.ACCEPTED };
        
        ItemsRequestState[] emisorSearchingServantValidStates = { ItemsRequestState.REQUESTED, ItemsRequestState.ACCEPTED, ItemsRequestState.REJECTED, ItemsRequestState.RESOLVED };
        ItemsRequestState[] emisorEditingServantValidStates = { ItemsRequestState.REQUESTED };
        ItemsRequestState[] emisorDefaultSearchStates = { ItemsRequestState.REQUESTED, ItemsRequestState.ACCEPTED, ItemsRequestState.REJECTED };
        
        
        // Fill the maps.
        Role role;
    	// Receiver roles are filled first, so a role name also listed as emisor is overwritten by
    	// the emisor arrays in the next loop.
    	for (int i = 0; i < requestAuthorizations.getRequestReceiver().length; i++) {
    		role = requestAuthorizations.getRequestReceiver()[i];
    		 statesToSearchWithByRoleMap.put(role.getRole(), receiverSearchingValidStates);
    		 statesToEditWithByRoleMap.put(role.getRole(), receiverEditingValidStates);
    		 searchStatesByDefaultRoleMap.put(role.getRole(), receiverDefaultSearchStates);
    	}
    	// For a role in both lists, the narrower emisor arrays win, e.g. default search becomes
    	// REQUESTED, ACCEPTED, REJECTED.
    	for (int i = 0; i < requestAuthorizations.getRequestEmisor().length; i++) {
    		role = requestAuthorizations.getRequestEmisor()[i];
    		 statesToSearchWithByRoleMap.put(role.getRole(), emisorSearchingServantValidStates);
    		 statesToEditWithByRoleMap.put(role.getRole(), emisorEditingServantValidStates);
    		 searchStatesByDefaultRoleMap.put(role.getRole(), emisorDefaultSearchStates);
    	}
    	
    }

    public static ValidItemsrequestStatesByRoleFilter getInstance() {
        return uniqueStateListResolver;
    }
    
    /**
     * Returns the union of the search states of every given role, in enum declaration order.
     */
    public List<ItemsRequestState> getSearchValidStates(Set<Role> roles) {
    	return getStatesList(roles, statesToSearchWithByRoleMap);
    }
    
    public List<ItemsRequestState> getEditValidStates(ItemsRequestType type) {
    	// Para el emisor añadimos requested nada mas para los auxiliares los estados de gestion
    	List<ItemsRequestState> editableStates = new LinkedList<ItemsRequestState>();
    	// Emisors may only keep or put a request in REQUESTED; any management states depend on the
    	// type check below.
    	if(requestUserUtils.userIsRequestEmisor()){
    		editableStates.add(ItemsRequestState.REQUESTED);
    	}
    	// Si el tipo de la peticion coincide puede hacer mas operaciones
    	if((requestUserUtils.userIsRequestReceiverBorrow() && ItemsRequestType.BORROW.equals(type))
    			|| (requestUserUtils.userIsRequestReceiverRequest() && ItemsRequestType.REQUEST.equals(type))
    			|| (requestUserUtils.userIsRequestReceiverExternalRequest() && ItemsRequestType.EXTERNAL_REQUEST.equals(type))){
    		// Added when the user is a receiver for this request type, e.g. a borrow receiver
    		// editing a BORROW request; an emisor who is also that receiver gets REQUESTED,
    		// ACCEPTED, RESOLVED, REJECTED.
    		editableStates.add(ItemsRequestState.ACCEPTED);
    		editableStates.add(ItemsRequestState.RESOLVED);
    		editableStates.add(ItemsRequestState.REJECTED);
    	}
    	
    	// Not sorted, unlike the search lists; empty when the user matches neither condition.
    	return editableStates;
    }

    /**
     * Same merge as getSearchValidStates but over the default-search map, e.g. one receiver role
     * and one emisor role give REQUESTED, ACCEPTED, REJECTED.
     */
    public List<ItemsRequestState> getDefaultSearchStates(Set<Role> roles) {
    	return getStatesList(roles, searchStatesByDefaultRoleMap);
    }

    /**
     * An empty role set yields an empty list, and role names missing from the map are skipped.
     */
    private List<ItemsRequestState> getStatesList(Set<Role> roles, HashMap<String, ItemsRequestState[]> searchStates) {
    	// Union of the states of every role, without duplicates
    	Set<ItemsRequestState> statesSet = new LinkedHashSet<ItemsRequestState>();
        for (Role currentRole : roles) {
            // Lookup uses the role's name string, so roles match map entries by name.
            ItemsRequestState[] statesOfRole = searchStates.get(currentRole.getRole());
            if (statesOfRole != null && statesOfRole.length > 0) {
                Collections.addAll(statesSet, statesOfRole);
            }
        }
        // Sorting an enum list uses declaration order, so the result does not depend on the order
        // of roles in the set.
        List<ItemsRequestState> orderedStateList = new ArrayList<ItemsRequestState>(statesSet);
        Collections.sort(orderedStateList);
        return orderedStateList;
    }
}
