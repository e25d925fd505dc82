/*
 * Lists submissions in a paged, sortable Wicket table, with a refine panel and a feedback area,
 * all driven by one SubmissionQueryDef taken from the constructor's model. The table's data
 * provider turns that query definition into service search and count requests. It adds default
 * states for the user's roles and, for users who are not receivers, sender and department filters
 * taken from the session user. The same query definition also records the sort order, the current
 * page and the entity being edited. That state goes with the details-page request, and the page
 * number is restored from it each time the panel is built.
 */
package es.lorvaria.desar.submission.web.panel;

import es.aragon.auth.Role;
import es.aragon.auth.utils.CRUDRoles;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.opac.sengine.SearchEngine;
import es.aragon.dgpc.opac.sengine.SearchResult;
import es.aragon.dgpc.opac.sengine.SearchTerm;
import es.aragon.dgpc.opac.sengine.SearchTermFactory;
import es.aragon.dgpc.opac.sengine.SearchTermType;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.service.IEntityService;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.aragon.web.wicket.components.table.columns.DatePropertyColumn;
import es.aragon.web.wicket.components.table.util.DefaultEntitiesProvider;
import es.aragon.web.wicket.entity.components.table.EntityTablePanel;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.auth.table.SubmissionTableEditLinkPermissions;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsCountRequestDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsCountResponseDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsRequestDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsResponseDTO;
import es.lorvaria.desar.submission.web.action.SubmissionAction;
import es.lorvaria.desar.submission.web.action.request.ShowDetailsPageRequest;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;
import es.lorvaria.desar.submission.web.columns.SubmissionStatePropertyColumn;
import es.lorvaria.desar.submission.web.panel.refine.RefineSubmissionsPanel;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;
import es.lorvaria.desar.submission.web.util.ValidSubmissionStatesByRoleFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.wicket.Page;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.extensions.markup.html.repeater.util.SortParam;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.auth.NubaUser;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.nubarchiva.core.settings.NubaSetting;

/**
 * A Wicket component, so it is serializable. The Spring beans declared at the bottom are injected
 * by Wicket, which is why the anonymous table and provider subclasses can use them.
 */
public class SubmissionTablePanel extends Panel {

	/**
	 * Constructs the panel
	 * 
	 * @param id							The panel id
	 * @param queryDefinitionModel 			The terms model
	 */						
	

	public SubmissionTablePanel(String id, IModel<SubmissionQueryDef> queryDefinitionModel) {

		super(id);

		// Get query definition terms
		final SubmissionQueryDef terms = queryDefinitionModel.getObject();
		
		// Error panel
		MessageLevelFeedbackPanels errorPanel=new MessageLevelFeedbackPanels("feedback");
		add(errorPanel);

		// set up the refine panel
		final RefineSubmissionsPanel refinePanel= new RefineSubmissionsPanel("refineSubmissions", queryDefinitionModel);
		// The refine panel gets the same query definition model that terms was read from, so both
		// work on one SubmissionQueryDef.
		add(refinePanel);

		// session holding the current user
		final SessionModel baseSession=(SessionModel)getSession();
		

		// The settings pair the edit-link permission checks with the session user. The anonymous
		// subclass below supplies the columns, data, export fields and delete and edit behaviour.
		EntityTablePanel<SubmissionDTO> table = new EntityTablePanel<SubmissionDTO>("dataTable",
				new EntityTablePanel.EntityTablePanelSettings(new SubmissionTableEditLinkPermissions(), 
															  baseSession.getUser())) { 


			private static final long serialVersionUID = 1L;


			// Builds the columns in display order. Section, document type and serie appear only
			// when the matching flag in submissionSettings is on. Each column takes a resource-key
			// header, the DTO property to show and a sort property.
			public IColumn<SubmissionDTO>[] getColumns() {

				// Create columns list
				List<IColumn<?>> columns = new ArrayList<>();

				// Add accession number
				columns.add(new PropertyColumn(new ResourceModel("submission.accessionNumber.column"),"accessionNumber","accessionNumber"));

				// Add acconditionated time
				columns.add(new DatePropertyColumn(new ResourceModel("submission.acconditionatedtime.column"), "accondicionatedTime", "accondicionatedTime", "dd/MM/yyyy"));

								
				// Add creationTime
				columns.add(new DatePropertyColumn(new ResourceModel("submission.creationtime.column"), "creationTime", "creationTime", "dd/MM/yyyy"));

				// Add sender
				columns.add(new PropertyColumn(new ResourceModel("submission.senderName.column"),"senderName","senderName"));
							
				//Add department column
				columns.add(new PropertyColumn(new ResourceModel("submission.department.column"),"department","department"));

				// Add section column if applicable
				if (submissionSettings.isShowSection()) {
					columns.add(new PropertyColumn(new ResourceModel("submission.section.column"),"section","section"));
				}

				// Add documentType column if applicable
				if (submissionSettings.isShowDocumentalType()) {
					columns.add(new PropertyColumn(new ResourceModel("submission.documenttype.column"),"documentType","documentType"));
				}

				// Add serie column if applicable
				if (submissionSettings.isShowSerie()) {
					columns.add(new PropertyColumn(new ResourceModel("submission.serie.column"),"serie","serie"));
				}

				// Add state column
				columns.add(new SubmissionStatePropertyColumn(new ResourceModel("submission.state.column"),
						"state", "state"){
				  	// The label key is built from the lower-cased state name: a state printing as
				  	// PENDING looks up submission.state.pending.label in the resources.
				  	@Override
				  	public String getStateLabel(SubmissionDTO entity){
				  		return getString("submission.state."+entity.getState().toString().toLowerCase()+".label");
						
					 }
					});

				// A raw IColumn array is created because Java cannot create an array of the
				// generic type directly.
				return columns.toArray(new IColumn[0]);
			}


			@Override
			public int getCRUDFunctionsImplemented() {

				return 3840;
			}


			@Override
			public CRUDRoles getRolesNeededforCRUD() {

				// The CRUD role requirements come from the injected SubmissionAuthorizations bean
				// rather than being fixed in this panel.
				return submissionAuthorizations.getSubmissionCRUD();
			}


			@Override
			public String[] getExportProperties() {

				// The export fields follow the same show flags as the optional columns and are
				// listed first, followed by four fixed properties. Sender and accondicionated time
				// are shown as columns but are not in this list.
				List<String> properties = new ArrayList<>();
				if (submissionSettings.isShowSection()) {
					properties.add("section");
				}
				if (submissionSettings.isShowDocumentalType()) {
					properties.add("documentType");
				}
				if (submissionSettings.isShowSerie()) {
					properties.add("serie");
				}
				properties.add("creationTime");
				properties.add("state");
				properties.add("accessionNumber");
				properties.add("department");
				
				return properties.toArray(new String[0]);
			}


			@Override
			public void onDeleteEntity(Integer idEntity) {

				// Refuses deletion while the search engine finds any result for this submission's
				// accession number. When a result exists, a warning is queued and the base delete
				// is not called.
				SubmissionDTO submissionDTO = submissionService.getEntity(idEntity);
				

				// If there are descriptions associated with this submission don't delete
				List<SearchTerm> terms = new ArrayList<>();
				String accessionNumberTag = new ResourceModel("SearchField.marc.accessionNumber.tag").getObject();
				// The term text is the MARC subfield tag from the resource bundle, a colon, then
				// the accession number.
				terms.add(SearchTermFactory.createSearchTerm(SearchTermType.MARC_SUBFIELD, accessionNumberTag + ":" + submissionDTO.getAccessionNumber()));
				List<SearchResult> searchResults = searchEngine.search(terms, new ArrayList<>(), 0, 1);
				if (searchResults.size() > 0) {
					warn(getString("submission.descriptionAssociated"));
				} 
				else {
					super.onDeleteEntity(idEntity);
				}
			}
			
			@Override
			public void onNewEntity(){
			
				super.onNewEntity();
					
			}


			// Before leaving the table, stores the current page, the entity id and the form mode
			// in the shared query definition. It then passes that definition inside the details
			// request, so the listing state travels with it. The constructor reads the page back
			// through terms.getPage().
			@Override
			public Page newEditPage(Integer idEntity, FormMode formMode) {				

				// Update query definition
				terms.setPage(getCurrentPage());
				terms.setIdEntity(idEntity);
				terms.setFormMode(formMode.name());
				
				ShowDetailsPageRequest showDetailsResquest = buildShowDetailsRequest(idEntity, formMode, terms);
				return Director.get().getResponsePage(SubmissionAction.SHOW_SUBMISSION_DETAILS, showDetailsResquest);
			}



			@Override
			public ISortableDataProvider<SubmissionDTO> getDataProvider() {

				return new DefaultEntitiesProvider<SubmissionDTO>() {	

					private static final long serialVersionUID = 1L;


					@Override
					public IEntityService<SubmissionDTO> getService() {

						return submissionService;
					}

					@Override
					public Iterator<SubmissionDTO> iterator(String orderBy, boolean isAscending,
							int first, int count) {
						
						// Sort fallback: a null or empty orderBy takes the sort stored in the
						// query definition; if none is stored, it uses section with the
						// isAscending value passed in. For example, a first load with no sort
						// orders by section.
						if ((orderBy==null) || (orderBy.length()==0)) {
							if (terms.getSubmissionSortTerm()!=null) {
								orderBy = terms.getSubmissionSortTerm().getProperty();
								isAscending = terms.getSubmissionSortTerm().isAscending();
							}
							else {
								
								orderBy= "section";
								
							}
						}

						// Writing the chosen sort back means a later call without an explicit
						// order, on the same query definition, reuses it.
						terms.setSubmissionSortTerm(new SortParam(orderBy,isAscending));						
											
						ISubmissionService service = (ISubmissionService) getService();
						SearchSubmissionsResponseDTO searchServiceResponse = new SearchSubmissionsResponseDTO();

						// The roles choose the default states when no state filter is set, while
						// first and count are the page window asked for by the table.
						SearchSubmissionsRequestDTO searchServiceRequest = buildSearchSubmissionRequest(
								terms, orderBy, isAscending, first, count, baseSession.getUser().getRoles());
						service.searchSubmissions(searchServiceRequest, searchServiceResponse);

						List<SubmissionDTO> foundSubmissions =
							searchServiceResponse.getFoundSubmissions();

						Iterator<SubmissionDTO> foundSubmissionsIterator = null;
						if (foundSubmissions != null) {
							foundSubmissionsIterator = foundSubmissions.iterator();
						}

						return foundSubmissionsIterator;
					}


					// Counts with the same filters as iterator but without ordering or paging, so
					// the pager total is based on the same criteria as the rows.
					@Override
					public int size() {
						
						ISubmissionService service = (ISubmissionService) getService();
						SearchSubmissionsCountResponseDTO searchServiceResponse = new SearchSubmissionsCountResponseDTO(); 

						SearchSubmissionsCountRequestDTO searchServiceRequest = buildSearchSubmissionCountRequest(terms, baseSession.getUser().getRoles());
						service.searchSubmissionsCount(searchServiceRequest, searchServiceResponse);

						return searchServiceResponse.getNumberOfFoundSubmissions();								
					}
				};
			}

			@Override 
			public String getPluralHumanEntityName(){
			
				return getString("submission.title");
			}

		};
		
		// Set current page
		table.setCurrentPage(terms.getPage());
		// The title is read from the submission.title resource through getPluralHumanEntityName.
		table.setTableTitle(table.getPluralHumanEntityName());
		add(table);
		
		
	}


	/**
	 * A package-visible helper that wraps the query definition together with the target entity id
	 * and form mode for the details action.
	 */
	static ShowDetailsPageRequest buildShowDetailsRequest(Integer idEntity, FormMode formMode, SubmissionQueryDef terms){
		ShowDetailsPageRequest showDetailsRequest = new ShowDetailsPageRequest(terms);
		showDetailsRequest.setFormMode(formMode);
		showDetailsRequest.setIdEntity(idEntity);
		
		return showDetailsRequest;
	}
	
	
	/**
	 * When the query has no states, the states that ValidSubmissionStatesByRoleFilter allows for
	 * the given roles are used instead. The list is copied into an array because the request takes
	 * SubmissionStateDTO[]. User-specific filters are applied last, by setRequestFilters.
	 */
	final SearchSubmissionsRequestDTO buildSearchSubmissionRequest(
			SubmissionQueryDef queryDef, String orderBy, boolean isAscending,
			int first, int count, Set<Role> userRoles) {

		// if state filter is empty add default states to show
		List<SubmissionStateDTO> states = queryDef.getStatesTermValue();
		if ((states == null) || (states.size() == 0)) {
			states = ValidSubmissionStatesByRoleFilter.getInstance().getSearchValidStates(userRoles);
		}

		SubmissionStateDTO[] statesArray = new SubmissionStateDTO[states.size()]; 
		states.toArray(statesArray);
		
		SearchSubmissionsRequestDTO request = new SearchSubmissionsRequestDTO();
		request.setAccessionNumber(queryDef.getAccessionNumberValue());
		request.setSection(queryDef.getSectionTermValue());
		request.setSender(queryDef.getSenderTermValue());
		request.setStartCreationTime(queryDef.getFromDateTermValue());
		request.setEndCreationTime(queryDef.getToDateTermValue());
		request.setStates(statesArray);
		request.setOrderBy(orderBy);
		request.setAscending(isAscending);
		request.setFirst(first);
		request.setCount(count);
		
		setRequestFilters(request);
		
		return request;
	}

	/**
	 * Mirrors buildSearchSubmissionRequest without ordering or paging. The object is built as a
	 * SearchSubmissionsRequestDTO, so that type must be a subtype of the count request type, and
	 * setRequestFilters can then take it.
	 */
	final SearchSubmissionsCountRequestDTO buildSearchSubmissionCountRequest(
			SubmissionQueryDef queryDef, Set<Role> userRoles) {

		// if state filter is empty add default states to show
		List<SubmissionStateDTO> states = queryDef.getStatesTermValue();
		if ((states == null) || (states.size() == 0)) {
			states = ValidSubmissionStatesByRoleFilter.getInstance().getSearchValidStates(userRoles);
		}

		SubmissionStateDTO[] statesArray = new SubmissionStateDTO[states.size()]; 
		states.toArray(statesArray);
		
		SearchSubmissionsRequestDTO request = new SearchSubmissionsRequestDTO();
		request.setAccessionNumber(queryDef.getAccessionNumberValue());
		request.setSection(queryDef.getSectionTermValue());
		request.setSender(queryDef.getSenderTermValue());
		request.setStartCreationTime(queryDef.getFromDateTermValue());
		request.setEndCreationTime(queryDef.getToDateTermValue());
		request.setStates(statesArray);
		setRequestFilters(request);
		
		return request;
	}

	/**
	 * Users without the receiver authorization are limited to their own department. When no sender
	 * filter was given and the OPAC submission-filter-by-user setting is on, they are also limited
	 * to their own user name as sender. Receivers get no extra filter, and an explicit sender
	 * filter is always kept.
	 */
	private void setRequestFilters(
			SearchSubmissionsRequestDTO request) {
		
		NubaUser nubaUser = getUser();
		if (!isReceiver(nubaUser.getRoles())) {
			
			//filter by user
			if ((request.getSender()==null)&&(opacSettings.getSubmissionFilterByUser())){
				request.setSender(nubaUser.getName());			
			}
				
			request.setDepartment(nubaUser.getDepartment());
		}
	}

	/**
	 * Reads the user from the current session on every call, rather than using the one captured in
	 * the constructor; the cast expects a NubaUser.
	 */
	private NubaUser getUser() { 
		SessionModel baseSession=(SessionModel)getSession();
		return (NubaUser)baseSession.getUser();
	}

	private boolean isReceiver(Set<Role> userRoles) {
		
		return RoleUtils.hasAuthorization(userRoles,submissionAuthorizations.getSubmissionReceiver(),true);
	}

	@SpringBean
	private OPACSettings opacSettings;
	
	/**
	 * The name attribute picks the bean called submissionService; the other injected fields are
	 * matched by type.
	 */
	@SpringBean(name="submissionService")
	ISubmissionService submissionService;
	
	@SpringBean
	SubmissionAuthorizations submissionAuthorizations;

	@SpringBean
	SubmissionPropertyFileSettings submissionSettings;
	
	@SpringBean
	SearchEngine searchEngine;
	@SpringBean
	private NubaSetting nubaSetting;

	private static final long serialVersionUID = 1L;

}
