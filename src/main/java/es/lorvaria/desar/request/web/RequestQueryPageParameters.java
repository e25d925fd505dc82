/*
 * Converts request-list search queries to and from Wicket page parameters, so a search can be
 * carried in a bookmarkable URL. toPageParameters reads a RequestQueryDef's search terms, sort and
 * page and writes each one under a short key. fromPageParameters reads the same keys back into a
 * new RequestQueryDef. containsFilter reports whether any search-term key is present. The key
 * constants are shared by both directions, so a key added to one side must also be handled by the
 * other and by containsFilter.
 */
package es.lorvaria.desar.request.web;

import es.aragon.utils.Strings;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.action.request.RequestSearchTerm;
import es.lorvaria.desar.request.web.action.request.RequestSearchTermType;

import org.apache.wicket.PageParameters;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puede generar una petición de búsqueda para {@link es.lorvaria.desar.request.web.request.ItemsRequestListPage}
 * @see {@link RequestQueryDef}
 * 
 *
 */
public class RequestQueryPageParameters {
	private static final Logger log = LoggerFactory.getLogger(RequestQueryPageParameters.class);
   
	/**
	 * These are the short URL keys, one per search-term type, with the sort and paging keys
	 * further down; renaming a key stops older URLs that use the old key from being read back.
	 */
	private static final String PARAM_DEPARTMENT = "rd";
	private static final String PARAM_FROM_DATE = "rf";
	private static final String PARAM_TO_DATE = "rt";
	private static final String PARAM_STATES = "rs";
	
	private static final String PARAM_FROM_RESOLUTION_DATE = "rrf";
    private static final String PARAM_TO_RESOLUTION_DATE = "rrt";
    
    /**
     * These are the sort property, its direction and the page number; they are not search
     * criteria, so containsFilter does not check them.
     */
    private static final String PARAM_ORDER_BY = "rob";
	private static final String PARAM_ASC = "ra";
	private static final String PARAM_PAGE = "rp";
	
	private static final String PARAM_PETITIONER = "rpe";
	private static final String PARAM_PRIORITY = "rpr";
	private static final String PARAM_RECORD_CENTER = "rr";
	private static final String PARAM_TYPE = "rty";
	
	
	/**
	 * @param parameters parámetros de la página
	 * @return true si los parametros indicados incluyen algún criterio de filtrado/busqueda
	 */
	public static boolean containsFilter(PageParameters parameters) {
		// Only the ten search-term keys count here, so parameters holding just rob, ra or rp
		// (sorting or paging alone) report no filter.
		return parameters.containsKey(PARAM_FROM_DATE) || parameters.containsKey(PARAM_TO_DATE) ||
               parameters.containsKey(PARAM_DEPARTMENT) || parameters.containsKey(PARAM_FROM_RESOLUTION_DATE) ||
				parameters.containsKey(PARAM_TO_RESOLUTION_DATE) ||
               parameters.containsKey(PARAM_STATES) || parameters.containsKey(PARAM_PETITIONER) ||
               parameters.containsKey(PARAM_PRIORITY) || parameters.containsKey(PARAM_RECORD_CENTER) ||
               parameters.containsKey(PARAM_TYPE);
	}
	
	/**
	 * Convierte una consulta {@link es.lorvaria.desar.request.web.request.ItemsRequestListPage} en un objeto {@link org.apache.wicket.PageParameters}
	 * Sólo incluye el texto en {@link es.lorvaria.desar.request.web.action.request.RequestSearchTerm} si no está vacío
	 * @param terms consulta a convertir
	 * @return parámetros de página equivalentes
	 */
	public static PageParameters toPageParameters(RequestQueryDef terms) {
        PageParameters params = new PageParameters();
                
        // A null query gives empty parameters with no page key at all.
        if(terms != null) {
            for(RequestSearchTerm currentSearchTerm : terms.getRequestSearchTerms()) {
                // The helper returns the same parameters object it was given, so the reassignment
                // changes nothing; terms with empty values are skipped.
                params = addSearchTermToPageParametersIfNotEmpty(currentSearchTerm, params);
            }
        
            SortParam sortTerms = terms.getRequestSortTerm();
            // Without a sort term neither rob nor ra is written, and fromPageParameters then
            // leaves the sort unset.
            if(sortTerms != null) {
                params.add(PARAM_ORDER_BY, sortTerms.getProperty());
                params.add(PARAM_ASC, Boolean.toString(sortTerms.isAscending()));
            }
            // The page is written for every non-null query, even page 0. For example, one TYPE
            // term with value A, sorted by name descending on page 2, gives rty=A, rob=name,
            // ra=false, rp=2.
            params.add(PARAM_PAGE, Integer.toString(terms.getPage()));
        }
        
        return params;
    }
	
	/**
	 * Convierte un objeto de parámetros de búsqueda {@link org.apache.wicket.PageParameters} y los convierte en {@link RequestQueryDef}
	 * que es el formato que entienden los modelos que se usan en {@link es.lorvaria.desar.request.web.request.ItemsRequestListPage}
	 * 
	 * @param params parámetros de la página
	 * @return consulta equivalente
	 */
	public static RequestQueryDef fromPageParameters(PageParameters params) {
	    // Each key that is present adds one term holding the raw string value; values are not
	    // parsed or validated here, and absent keys add nothing.
	    RequestQueryDef queryDefs = new RequestQueryDef();
	    if (params.containsKey(PARAM_TO_DATE)) {
			queryDefs.createSearchTermAndAddToList(RequestSearchTermType.TO_DATE, params.getString(PARAM_TO_DATE));
		}
		if (params.containsKey(PARAM_FROM_DATE)) {
			queryDefs.createSearchTermAndAddToList(RequestSearchTermType.FROM_DATE, params.getString(PARAM_FROM_DATE));
		}
		if (params.containsKey(PARAM_STATES)) {
			queryDefs.createSearchTermAndAddToList(RequestSearchTermType.REQUEST_STATES, params.getString(PARAM_STATES));
		}
		if(params.containsKey(PARAM_DEPARTMENT)) {
			queryDefs.createSearchTermAndAddToList(RequestSearchTermType.DEPARTMENT, params.getString(PARAM_DEPARTMENT));
		}
		if(params.containsKey(PARAM_FROM_RESOLUTION_DATE)) {
			queryDefs.createSearchTermAndAddToList(RequestSearchTermType.FROM_RESOLUTION_DATE, params.getString(PARAM_FROM_RESOLUTION_DATE));
		}
		if(params.containsKey(PARAM_TO_RESOLUTION_DATE)) {
            queryDefs.createSearchTermAndAddToList(RequestSearchTermType.TO_RESOLUTION_DATE, params.getString(PARAM_TO_RESOLUTION_DATE));
        }
		if(params.containsKey(PARAM_TYPE)) {
            queryDefs.createSearchTermAndAddToList(RequestSearchTermType.TYPE, params.getString(PARAM_TYPE));
        }
		if (params.containsKey(PARAM_ORDER_BY)) {
		    String orderBy = params.getString(PARAM_ORDER_BY);
		    // A missing ra means ascending, and ra without rob is ignored, because the sort is
		    // built only when rob is present.
		    boolean asc = params.getAsBoolean(PARAM_ASC, true);
		    queryDefs.setRequestSortTerm(new SortParam(orderBy, asc));
        }
		if(params.containsKey(PARAM_PAGE)) {
		    // The page is set only when rp is present, with 0 passed to getAsInteger as the
		    // fallback.
		    queryDefs.setPage(params.getAsInteger(PARAM_PAGE, 0));
		}
		
		if(params.containsKey(PARAM_PETITIONER)) {
            queryDefs.createSearchTermAndAddToList(RequestSearchTermType.PETITIONER, params.getString(PARAM_PETITIONER));
        }
		
		if(params.containsKey(PARAM_PRIORITY)) {
            queryDefs.createSearchTermAndAddToList(RequestSearchTermType.PRIORITY, params.getString(PARAM_PRIORITY));
        }
		
		if(params.containsKey(PARAM_RECORD_CENTER)) {
            queryDefs.createSearchTermAndAddToList(RequestSearchTermType.RECORD_CENTER, params.getString(PARAM_RECORD_CENTER));
        }
		
		
	    return queryDefs;
	}
	
	private static PageParameters addSearchTermToPageParametersIfNotEmpty(RequestSearchTerm currentSearchTerm,
																		  PageParameters parameters) {
		// An empty value never reaches the parameters, so such a term is lost on a round trip
		// through the URL.
		if (!Strings.isEmpty(currentSearchTerm.getValue())) {
			assignKeyToSearchTermAndAddToPageParameters(currentSearchTerm, parameters);
		}
		return parameters;
	}
	
	private static void assignKeyToSearchTermAndAddToPageParameters(RequestSearchTerm currentSearchTerm,
																	PageParameters parameters) {
		// Keys are compared with equals in a fixed chain, and at most one branch runs per term; a
		// term whose key matches none of the ten types is dropped without any error.
		if (currentSearchTerm.getKey().equals(RequestSearchTermType.TO_DATE)) {
			parameters.add(PARAM_TO_DATE, currentSearchTerm.getValue());
		} else if (currentSearchTerm.getKey().equals(RequestSearchTermType.FROM_DATE)) {
			parameters.add(PARAM_FROM_DATE, currentSearchTerm.getValue());
		} else if (currentSearchTerm.getKey().equals(RequestSearchTermType.REQUEST_STATES)) {
			parameters.add(PARAM_STATES, currentSearchTerm.getValue());
		} else if(currentSearchTerm.getKey().equals(RequestSearchTermType.DEPARTMENT)){
			parameters.add(PARAM_DEPARTMENT, currentSearchTerm.getValue());
		} else if (currentSearchTerm.getKey().equals(RequestSearchTermType.FROM_RESOLUTION_DATE)) {
			parameters.add(PARAM_FROM_RESOLUTION_DATE, currentSearchTerm.getValue());
        } else if (currentSearchTerm.getKey().equals(RequestSearchTermType.TO_RESOLUTION_DATE)) {
            parameters.add(PARAM_TO_RESOLUTION_DATE, currentSearchTerm.getValue());
        } else if (currentSearchTerm.getKey().equals(RequestSearchTermType.PETITIONER)) {
            parameters.add(PARAM_PETITIONER, currentSearchTerm.getValue());
        } else if (currentSearchTerm.getKey().equals(RequestSearchTermType.PRIORITY)) {
            parameters.add(PARAM_PRIORITY, currentSearchTerm.getValue());
        } else if (currentSearchTerm.getKey().equals(RequestSearchTermType.RECORD_CENTER)) {
            parameters.add(PARAM_RECORD_CENTER, currentSearchTerm.getValue());
        } else if (currentSearchTerm.getKey().equals(RequestSearchTermType.TYPE)) {
            parameters.add(PARAM_TYPE, currentSearchTerm.getValue());
        } 
	}
	
}
