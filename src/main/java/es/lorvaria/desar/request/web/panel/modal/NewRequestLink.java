package es.lorvaria.desar.request.web.panel.modal;

import es.aragon.auth.Role;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.action.request.QueryPayloadType;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.modal.FakeModalWindow;
import es.aragon.web.wicket.components.modal.IModalWindowContainer;
import es.aragon.web.wicket.components.modal.ModalWindowContainerLocator;
import es.lorvaria.desar.request.service.IItemsRequestService;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.panel.modal.NewRequestModalPanel.NewRequestModalPanelSettings;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import java.util.Date;
import java.util.Set;

import org.apache.wicket.Page;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.EmptyPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.auth.NubaUser;
import org.nubarchiva.core.settings.NubaSetting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link AjaxFallbackLink} para crear una nueva peticion. Usa el {@link QueryDef} del usuario
 * para cargar la información de la "Petición" si existe. 
 */
public class NewRequestLink extends AjaxFallbackLink<Object> {

	private static final long serialVersionUID = 1L;
	
	private static final Logger log = LoggerFactory.getLogger(NewRequestLink.class);

	@SpringBean
	private RequestAuthorizations requestAuthorizations;
	
	@SpringBean
	private IItemsRequestService itemRequestService;
	
	@SpringBean
	protected NubaSetting nubaSetting;
	
	private final NewRequestModalPanelSettings newRequestModalPanelSettings;
	
	private final Set<Role> userRoles;
	
	private final QueryDef queryDef;



	/**
	 * queryDef must be non-null, since onInitialize reads its payload.
	 */
	public NewRequestLink(String wicketId, Set<Role> userRoles, QueryDef queryDef) {
		super(wicketId);
		this.userRoles = userRoles;
		this.queryDef = queryDef;
		newRequestModalPanelSettings = new NewRequestModalPanelSettings();
	}

	@Override
	protected void onInitialize() {
		super.onInitialize();
		
		// Rendering needs the create roles. The visibility and click checks below use the same
		// roles and must stay in step.
		MetaDataRoleAuthorizationStrategy.authorize(this, RENDER,
				RoleUtils.concatenateRoles(requestAuthorizations.getRequestCRUD().getNeededForCreate()));
		
		// Preselected only means the payload has an ID_REQUEST value. It is not parsed here.
		newRequestModalPanelSettings.setRequestPreselected(isIdRequestProvidedInQueryDef(queryDef));
		
		add(new Label("createRequestLink", requestLinkText(newRequestModalPanelSettings)));

		// Links that stay hidden never fire onClick.
		setVisible(linkVisibility(userRoles));
	}

	public void onClick(AjaxRequestTarget target) {
		// Sin peticion Ajax no se hace nada.
		if(null == target) {
			return;
		}

		// Si nos viene ya el id de la Peticion en el QueryDef este se hace
		// una busqueda para obtener los datos de la Petición.
		
		IModel<ItemsRequestDTO> model = getItemRequestModel(queryDef);
		
		// Runs before the panel is built, so a subclass can change the model and the panel sees
		// it.
		onBeforeCreateRequest(model);
		
		IModalWindowContainer modalWindowContainer = ModalWindowContainerLocator.get(this);
		
		// A new modal is built on each click and replaces whatever the container held.
		FakeModalWindow modalWindow = new FakeModalWindow(modalWindowContainer.getModalWindowContainerId());
		String id = modalWindow.getContentId();

		log.info("modalWindow.getContentId() {}", id);
		
		Panel panel;
		
		// Roles are checked again at click time. Without them the modal opens with an empty panel.
		if (this.linkVisibility(this.userRoles)) {
			panel = new NewRequestModalPanel(id, model, newRequestModalPanelSettings) {
				
				private static final long serialVersionUID = -3121847277172680801L;

				@Override
				protected void refreshPage() {
					// Refrescamos la página para mantener el mismo estado recargando el query def.

					Page p = NewRequestLink.this.getPage();
					// Reloads the same page class and parameters, so the page is rebuilt from its
					// query def.
					setResponsePage(p.getClass(), p.getPageParameters());
				}

				/**
				 * Sobreescribiendo la devolución de los términos de búsqueda
				 */
				@Override
				public QueryDef getSearchTerms() {
					return NewRequestLink.this.queryDef;
				}
				
			};
			((NewRequestModalPanel) panel).refreshRequestModalPanel(target);
		} else {
			panel = new EmptyPanel(id);
		}
		
		// para el caso de la modal estamos usandolo solo para mostrar el detalle modificable.
		modalWindow.setContent(panel);
		modalWindowContainer.getModalWindowContainer().replaceWith(modalWindow);

		// Only a new request takes the configured default priority; a loaded one keeps its own.
		setItemRequestDTOModelDefaultValues(model);
		panel.setDefaultModelObject(model.getObject());
		target.addComponent(panel);
		
		if (newRequestModalPanelSettings.isRequestPreselected()) {
			// For a preselected request, the client-side confirmation on closing the window is
			// turned off.
			target.appendJavascript("Wicket.Window.unloadConfirmation = false;");
		}
		modalWindow.show(target);
	}
	
	
	/**
	 * Oportunidad para realizar alguna configuración adicional del modelo previo
	 * a pintar el panel.
	 * 
	 * @param requestModel
	 */
	protected void onBeforeCreateRequest(IModel<ItemsRequestDTO> requestModel) {
	}


	protected boolean linkVisibility(Set<Role> userRoles) {
		return this.userHasPermissions(userRoles);
	}

	protected boolean userHasPermissions(Set<Role> userRoles) {
		return RoleUtils.hasAuthorization(userRoles, requestAuthorizations.getRequestCRUD().getNeededForCreate(), true);
	}
	
	private IModel<ItemsRequestDTO> getItemRequestModel(QueryDef queryDef) {
		// Si el queryDef no trae un identificador de petición válido usaremos un objeto
		// nuevo con lo mínimo y el usuario rellena el resto.
		// Si llega el idRequest en el queryDef entonces se busca.
		String idrq = getIdRequestFromQueryDef(queryDef);

		Integer idRequest = null;
		if (null != idrq) {
			try {
				// "12" loads request 12. A non-numeric value like "abc" falls back to a new
				// request.
				idRequest = Integer.parseInt(idrq);
			} catch (NumberFormatException e) {
				// Dejamos RequestDTO Create como por defecto.
			}
		}
		
		return idRequest ==  null ? initItemsRequestModel() : loadItemsRequestModel(idRequest);
	}
	
	private String getIdRequestFromQueryDef(QueryDef queryDef) {
		 return queryDef.getPayload().get(QueryPayloadType.ID_REQUEST);
	}

	private IModel<ItemsRequestDTO> initItemsRequestModel() {
		// Creamos un objeto con algunas propiedades añadidas para que tenga mas
		// sentido
		SessionModel baseSession = (SessionModel) Session.get();
		ItemsRequestDTO request = itemRequestService.initNewEntity();
		
		request.setPetitioner(baseSession.getUser().getName());
		
		// Cargamos los datos del usuario.
		NubaUser nubaUser = (NubaUser) baseSession.getUser();
		request.setDepartment(nubaUser.getDepartment());
		
		// Pre-padramos la fecha
		request.setRequestDate(new Date(System.currentTimeMillis()));

		return new Model<ItemsRequestDTO>(request);
	}
	
	private IModel<ItemsRequestDTO> loadItemsRequestModel(Integer idRequest) {
		ItemsRequestDTO itemRequest = itemRequestService.getEntity(idRequest);
		return new Model<ItemsRequestDTO>(itemRequest);
	}
	
	private void setItemRequestDTOModelDefaultValues(IModel<ItemsRequestDTO> model) {
		// Si la petición es nueva y hay lista de prioridades configurada seleccionamos la prioridad por defecto
		if (model.getObject().getIdEntity() == null && nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_PRIORITY_USERLIST_VALUE) != null) {
			model.getObject().setPriority(nubaSetting.getValueAsString(RequestSettingProperty.REQUEST_PRIORITY_DEFAULT_USERLIST_VALUE));
		}
	}
	

	private ResourceModel requestLinkText(NewRequestModalPanelSettings newRequestModalPanelSettings) {
		
		StringBuilder sb = new StringBuilder();
		// Key example: a preselected request with the state flag on gives
		// "results.addrequest.link.disableRequestState".
		if (newRequestModalPanelSettings.isRequestPreselected()) {
			sb.append("results.addrequest.link");
		} else {
			sb.append("results.createrequest.link");
		}
		
		if (nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE)) {
			sb.append(".disableRequestState");
		}

		return new ResourceModel(sb.toString());
	}
	
	private boolean isIdRequestProvidedInQueryDef(QueryDef searchTerms) {
		return getIdRequestFromQueryDef(searchTerms) != null;
	}
}
