/*
 * Edits one items request. For a new request it stamps the petitioner, department and current date
 * from the logged-in session user before building the fields panel. Saving runs through the
 * inherited onHandleEntity with the injected items request service, and each
 * ItemsRequestServiceException becomes a ServiceException with a message resource key. For a
 * borrow failure it asks the service which items cannot be borrowed and puts their 090 values into
 * the message. The query terms taken at construction rebuild the search page when the user goes
 * back to the table.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.service.IEntityService;
import es.aragon.service.ServiceException;
import es.aragon.service.dto.IEntityDTO;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.entity.components.edit.BaseEntityEditPanel;
import es.aragon.web.wicket.template.BasePanelForm;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.ItemsRequestServiceException;
import es.lorvaria.desar.request.service.ItemsRequestServiceException.ItemsRequestServiceExceptionKey;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.BorrowItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.borrow.BorrowItemsResponseDTO;
import es.lorvaria.desar.request.web.action.RequestAction;
import es.lorvaria.desar.request.web.action.request.ItemsRequestsSearchPageRequest;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.auth.NubaUser;
import org.nubarchiva.commons.marc.MarcRecordUtils;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.nubarchiva.core.settings.NubaSetting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestEditPanel extends BaseEntityEditPanel {
	
	private static final Logger	log								= LoggerFactory.getLogger(RequestEditPanel.class);

	private static final long	serialVersionUID					= 2149823801910724709L;
	
	@SpringBean(name = "itemsRequestService")
	private IItemsRequestService	itemsRequestService;
	
	@SpringBean
	private NubaSetting nubaSetting;
	
	/**
	 * Read once from the model at construction, so newTablePage reopens the search with the query
	 * that led here, even if the model changes later.
	 */
	private final RequestQueryDef requestTerms;

	public RequestEditPanel(String id, IModel<RequestQueryDef> model, RequestEditPanelSettings settings) {
		// The base panel loads or creates the entity from this id and mode; the form hides the
		// help page, the ok-and-new button and the head panel.
		super(id, settings.getIdEntity(), settings.getFormMode(), new BasePanelForm.Settings().hasHelpPage(false)
				.hasOkAnNewButton(false).hasHeadPanel(false));
		this.requestTerms = model.getObject();
	}

	@Override
	public Panel newFieldsPanel(String id, IModel model) {
		
		// The base panel's model must hold an ItemsRequestDTO, or this cast throws.
		ItemsRequestDTO request = (ItemsRequestDTO) model.getObject();
		// Only new requests are stamped; an edited request keeps its stored petitioner, department
		// and date. The casts need a SessionModel session whose user is a NubaUser.
		if (isNew()) {
			// Recuperar el usuario de la session
			SessionModel baseSession = (SessionModel) getSession();
			NubaUser nubaUser = (NubaUser) baseSession.getUser();
			request.setPetitioner(nubaUser.getName());
			request.setDepartment(nubaUser.getDepartment());
			request.setRequestDate(new Date(System.currentTimeMillis()));
		}
		
		// Wraps the same DTO instance that was stamped above, so the fields panel edits the object
		// the base panel saves.
		IModel<ItemsRequestDTO> newModel = new Model<ItemsRequestDTO>(request);
		
		return new RequestExtendedFieldsPanel(id, newModel, getFeedback(), getForm(), getFormMode());
	}

	

	@Override
	public Page newTablePage() {
		ItemsRequestsSearchPageRequest sarchPageRequest = new ItemsRequestsSearchPageRequest();
		sarchPageRequest.setTerms(requestTerms);
		// Director turns the search action and these saved terms into the results page.
		return Director.get().getResponsePage(RequestAction.SEARCH_REQUESTS, sarchPageRequest);
	}

	@Override
	public Page newEditHelpPage() {
		return null;
	}

	@Override
	public IEntityService getEntityService() {
		return itemsRequestService;
	}

	@Override
	public String getHumanEntityName() {
		return getTitle();
	}

	private String getTitle() {
		// When the setting is true the title key is "request.disableRequestState.title"; otherwise
		// it is "request.title".
		if (nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE)) {
			return this.getString("request.disableRequestState.title");
		} else {
			return this.getString("request.title");
		}
	}

	@Override
	protected IEntityDTO onHandleEntity(IEntityDTO entityDTO, FormMode formMode) {
		ItemsRequestDTO currentItemsRequestDTO = (ItemsRequestDTO) entityDTO;
		try {
			// Only ItemsRequestServiceException is caught here; any other exception passes up
			// unchanged.
			currentItemsRequestDTO = (ItemsRequestDTO) super.onHandleEntity(
					currentItemsRequestDTO, formMode);
			return currentItemsRequestDTO;
		} catch (ItemsRequestServiceException e) {
			if (log.isWarnEnabled()) {
				// The assignment above did not complete, so this logs the DTO as it was passed in.
				log.warn("{}. {}", e.getResourceKey(), currentItemsRequestDTO);
			}
			
			// The not-authorized key and the not-resolved-because-of-item-state key are rethrown
			// with their own resource key. Every other key is handled as a borrow failure.
			if (e.getRequestServiceExceptionEnum().equals(ItemsRequestServiceExceptionKey.ITEMS_REQUEST_SERVICE_NOT_AUTHORIZED)) {
					throw new ServiceException(e.getRequestServiceExceptionEnum().getResourceKey());
			} else if (e.getRequestServiceExceptionEnum().equals(ItemsRequestServiceExceptionKey.ITEMS_REQUEST_SERVICE_NOT_RESOLVED_BECAUSE_OF_BORROWED_OR_NOTRETURNED_OR_EXPURGED_ITEMS_OR_RECEIVED_ITEMS)) {
				throw new ServiceException(e.getRequestServiceExceptionEnum().getResourceKey());
			} else {
				//Obtencion de los signaturas por operacional del item en error
				BorrowItemsRequestDTO request = new BorrowItemsRequestDTO();
				request.setRequestToBeBorrowed(currentItemsRequestDTO);
				BorrowItemsResponseDTO response = new BorrowItemsResponseDTO();
				
				itemsRequestService.getNotBorrowableItemsInRequest(request,
						response);
				//Fin obtencion de los signaturas del item en error
				String[] errorParameters = composeStringErrorParametersForNotBorrowableItems(response.getNotBorrowableItemList());
				// The parameter array holds one bracketed list, or nothing when the service found
				// no items.
				throw new ServiceException("request.error.borroweditem", errorParameters);
			} 
		}
	}

	private String[] composeStringErrorParametersForNotBorrowableItems(
			List<ItemOpacDTO> notBorrowableItems) {
		// Example: two items whose 090 values are "A" and "B-1" give the single parameter "[ A,
		// B-1 ]".
		if (!notBorrowableItems.isEmpty()) {
			StringBuilder idItemsStrBuf = new StringBuilder();
			
			for (ItemOpacDTO itemDTO : notBorrowableItems) {
				if (idItemsStrBuf.length() == 0) {
					idItemsStrBuf.append("[ ");
				} else {
					idItemsStrBuf.append(", ");
				}
				idItemsStrBuf.append(getLabelValueFromMarcRecord(itemDTO, "090"));
			}
			idItemsStrBuf.append(" ]");
			return new String[]{idItemsStrBuf.toString().trim()};
		} else {
			return new String[]{};
		}
	}
	
	private String getLabelValueFromMarcRecord(ItemOpacDTO itemDTO , String label) {
		// Joins every value of the label with "-": values "12" and "3" give "12-3". A record
		// without the label gives "".
		List<String> values  = MarcRecordUtils.getLabelValues(itemDTO.getMarcRecord() ,  label);
		StringBuilder completeString = new StringBuilder();
		for (String labelValue : values) {
			if (completeString.length() > 0) {
				completeString.append("-");
			}
			completeString.append(labelValue);
		}
		return completeString.toString();
	}

	/**
	 * Carries the entity id and form mode that the panel constructor hands to the base edit panel.
	 * The title is only stored and returned.
	 */
	public static final class RequestEditPanelSettings implements Serializable {

		private static final long	serialVersionUID	= 1L;

		private Integer				idEntity;

		private String				title;

		private FormMode			formMode;
		
		public RequestEditPanelSettings(Integer idEntity, FormMode formMode) {
			super();
			this.idEntity = idEntity;
			this.formMode = formMode;
		}

		public Integer getIdEntity() {
			return idEntity;
		}

		public void setIdEntity(Integer idEntity) {
			this.idEntity = idEntity;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public FormMode getFormMode() {
			return formMode;
		}

		public void setFormMode(FormMode formMode) {
			this.formMode = formMode;
		}

		@Override
		public String toString() {
			return "RequestEditPanelSettings [idEntity=" + idEntity + ", title=" + title + ", formMode=" + formMode
					+ "]";
		}
	}
}
