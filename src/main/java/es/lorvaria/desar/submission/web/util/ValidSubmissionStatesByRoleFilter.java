package es.lorvaria.desar.submission.web.util;

import es.aragon.auth.Role;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Clase a cargo de proveer la lista de estados válidos de una solicitud en función de los roles (emisor o receptor)
 * 
 * Funciona como un singleton
 * 
 */
public class ValidSubmissionStatesByRoleFilter {

	/**
	 * The instance is built eagerly when the class loads, so the Wicket injector must already be
	 * available then. Role lists are read once and never refreshed.
	 */
	private static final ValidSubmissionStatesByRoleFilter uniqueStateListResolver = new ValidSubmissionStatesByRoleFilter();

	/**
	 * All three maps are keyed by the string from getRole(), not by the Role object.
	 */
	private final HashMap<String, SubmissionStateDTO[]> statesToSearchWithByRoleMap;
	
	private final HashMap<String, SubmissionStateDTO[]> statesToEditWithByRoleMap;
	
	private final HashMap<String, SubmissionStateDTO[]> searchStatesByDefaultRoleMap;
	
	
	@SpringBean private SubmissionAuthorizations submissionAuthorizations;
	
	
	private ValidSubmissionStatesByRoleFilter () {
				
		// Injection must come first, because the loops below read submissionAuthorizations, which
		// stays null until injected.
		InjectorHolder.getInjector().inject(this);
		
		statesToSearchWithByRoleMap = new HashMap<String, SubmissionStateDTO[]>();
		statesToEditWithByRoleMap = new HashMap<String, SubmissionStateDTO[]>();
		searchStatesByDefaultRoleMap = new HashMap<String, SubmissionStateDTO[]> ();
		
		//El array de los estados de los receptores. 
		//A falta de una mejor solucion queda fijado aqui
		SubmissionStateDTO[] receiverSearchingValidStates = new SubmissionStateDTO[]{SubmissionStateDTO.SENT, SubmissionStateDTO.REJECTED, SubmissionStateDTO.ENDED, SubmissionStateDTO.UNRESOLVED};
		SubmissionStateDTO[] receiverEditingValidStates =  new SubmissionStateDTO[]{SubmissionStateDTO.SENT, SubmissionStateDTO.REJECTED, SubmissionStateDTO.ENDED, SubmissionStateDTO.UNRESOLVED};
		SubmissionStateDTO[] receiverDefaultSearchStates = new SubmissionStateDTO []{SubmissionStateDTO.SENT, SubmissionStateDTO.UNRESOLVED};
		
		//El array de los estados de los emisores. 
		//A falta de una mejor solucion queda fijado aqui
		SubmissionStateDTO[] emisorSearchingValidStates = new SubmissionStateDTO[]{SubmissionStateDTO.DRAFT, SubmissionStateDTO.SENT, SubmissionStateDTO.REJECTED, SubmissionStateDTO.ENDED, SubmissionStateDTO.UNRESOLVED};
		// Emitters may edit only DRAFT and SENT submissions.
		SubmissionStateDTO[] emisorEditingValidStates =  new SubmissionStateDTO[]{SubmissionStateDTO.DRAFT, SubmissionStateDTO.SENT};
		SubmissionStateDTO[] emisorDefaultSearchStates = new SubmissionStateDTO [] {SubmissionStateDTO.DRAFT, SubmissionStateDTO.SENT, SubmissionStateDTO.REJECTED} ;
		
		//Llenamos el mapa con los roles&&estados de los receptores
		for (int i=0; i<submissionAuthorizations.getSubmissionReceiver().length; i++){
		
			// Every receiver role shares the same three arrays.
			Role role = submissionAuthorizations.getSubmissionReceiver()[i];
			statesToSearchWithByRoleMap.put(role.getRole(), receiverSearchingValidStates);
			statesToEditWithByRoleMap.put(role.getRole(), receiverEditingValidStates);
			searchStatesByDefaultRoleMap.put(role.getRole(), receiverDefaultSearchStates);
		}
		
		//Llenamos el mapa con los roles&&estados de los emisores
		for (int i=0; i<submissionAuthorizations.getSubmissionEmisor().length; i++){
		
			// Emitters are processed after receivers, so a role in both lists ends up with the
			// emitter states.
			Role role = submissionAuthorizations.getSubmissionEmisor()[i];
			statesToSearchWithByRoleMap.put(role.getRole(), emisorSearchingValidStates);
			statesToEditWithByRoleMap.put(role.getRole(), emisorEditingValidStates);
			searchStatesByDefaultRoleMap.put(role.getRole(), emisorDefaultSearchStates);
		}
	}
	
	/**
	 * Devuelve una instancia del filtro de estados
	 * @return
	 */
	public static ValidSubmissionStatesByRoleFilter getInstance(){
		
		return uniqueStateListResolver;
	}
	
	/**
	 * Obtiene la lista de los estados con los que se pueden realizar búsquedas, ordenada. 
	 * 
	 * Si existen estados que son validos dependiendo del rol, realizará lo siguiente:
	 * 	En un Set <SubmissionState> se recorren los roles, y por cada uno se mira en el HashMap la lista de estados.
	 * 	De manera que los elementos del Set serán únicos.
	 * 	Luego se ordena la lista antes de pasarla al componente que la pidió.
	 *  Sino tiene estado asociado no afectará
	 *  
	 * @param roles
	 * @return lista de estado válidos para el filtro
	 */
	public List<SubmissionStateDTO> getSearchValidStates(Set<Role> roles){
		
		return getStatesList(roles, statesToSearchWithByRoleMap);
	}
	
	/**
	 * Obtiene la lista de los estados con los que se pueden realizar ediciones, ordenada. 
	 * Todos los roles deberían tener asociados los estados editables. Sino se tomará como si no 
	 * tuviera ninguno.
	 * 
	 * @param roles
	 * @return
	 */
	public List<SubmissionStateDTO> getEditValidStates(Set<Role> roles){
		
		return getStatesList(roles, statesToEditWithByRoleMap);
	}
	
	/**
	 * Obtiene la lista de los estados que se deben marcar por defecto para filtrar las búsquedas
	 * al partir del Set de roles del usuario
	 * 
	 * La justificación de la necesidad de este metodo se debe a que hay estados que solos los
	 * emisores los deberan ver seleccionados por defecto.
	 * 
	 * @param roles
	 * @return
	 */
	public List<SubmissionStateDTO> getDefaultSearchStates(Set<Role> roles){
		
		return getStatesList(roles, searchStatesByDefaultRoleMap);
	}
	
	/**
	 * Devuelve la lista ordenada de los estados existentes en el Set de los roles con respecto a un
	 * HashMap que contiene una lista de estados según un objeto Role
	 * 
	 * A.K.A manejador de colecciones del filtro de estados
	 * 
	 * @param roles
	 * @param searchStates
	 * @return
	 */
	private List<SubmissionStateDTO> getStatesList(Set<Role> roles, HashMap<String, SubmissionStateDTO[]> searchStates) {
		
		// The set merges the states of all roles and drops duplicates. For example, a receiver
		// role plus an emitter role gives DRAFT, SENT, REJECTED, ENDED and UNRESOLVED for
		// searching.
		Set<SubmissionStateDTO> statesSet = new LinkedHashSet<SubmissionStateDTO>();
		
		// roles must not be null. An empty set yields an empty list, and roles without an entry
		// add nothing.
		Iterator<Role> it = roles.iterator();
		while (it.hasNext()) {
						
			Role currentRole = it.next();
			SubmissionStateDTO[] statesOfRole = searchStates.get(currentRole.getRole());
			
			//Se agregan al Set los estados (si existieran) sin validar elementos duplicados
			if ((statesOfRole != null) && (statesOfRole.length > 0)){
				Collections.addAll(statesSet, statesOfRole); //así nos evitamos el bucle
			}
		}
		
		//Una vez completado el conjunto se pasa la lista y se ordena
		List<SubmissionStateDTO> orderedStateList = new ArrayList<SubmissionStateDTO>(statesSet);
		// The final order is the natural ordering of SubmissionStateDTO, not the insertion order
		// of the set.
		Collections.sort(orderedStateList);
		
		return orderedStateList;
	}
	
	/**
	 * Agrega (posible replace, si ya existe la clave del Role ingresada) al mapa de estados de búsqueda
	 * los estados nuevos para un role
	 * 
	 * @param role - Rol
	 * @param statesList - los estados para el rol
	 */
	public void addOrReplace(Role role, List<SubmissionStateDTO> statesList) {
		
		// This changes only the search map, not the edit or default maps. The instance is shared,
		// so the change reaches every caller. The list is copied into a new array, so later edits
		// to the list are not seen.
		statesToSearchWithByRoleMap.put(role.getRole(), statesList.toArray(new SubmissionStateDTO[0]));
	}	
}
