/*
 * Wicket page listing items requests, built from search terms held in page parameters. Without
 * parameters, it builds a default state filter from the session user's roles, so the first listing
 * shows only the states chosen for those roles. The terms feed RequestTableParentPanel. A head
 * panel beside it toggles that panel's report wizard from its print button.
 */
package es.lorvaria.desar.request.web.request;

import es.aragon.auth.Role;
import es.aragon.dgpc.opac.web.NubaBasePage;
import es.aragon.web.wicket.SessionModel;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.web.RequestQueryPageParameters;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.panel.AbstractRequestTablePanel;
import es.lorvaria.desar.request.web.util.ValidItemsrequestStatesByRoleFilter;

import java.util.List;
import java.util.Set;

import org.apache.wicket.PageParameters;
import org.apache.wicket.Session;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.core.settings.NubaSetting;

public class ItemsRequestListPage extends NubaBasePage {

	@SpringBean private NubaSetting nubaSetting;
	@SpringBean private RequestAuthorizations requestAuthorizations;

	public ItemsRequestListPage() {
		// The filter is computed from the session before the page exists, which is why the helper
		// and its role lookup are static.
		this("Solicitudes de préstamo / Consultas al Archivo", getInitFilterParamsForItemsRequestList());
	}

	public ItemsRequestListPage(PageParameters params) {
		this("Solicitudes de préstamo / Consultas al Archivo", params);
	}

	public ItemsRequestListPage(String title, PageParameters params) {
		super(title, params);
		// createContentPanelInstance adds the head panel itself and returns the table panel for
		// adding here.
		add(createContentPanelInstance());
	}

	 protected Panel createContentPanelInstance() {
	     // Parameters from either constructor are read back here, so the default filter and a
	     // caller's filter follow the same path.
	     RequestQueryDef terms = RequestQueryPageParameters.fromPageParameters(getPageParameters());
	     AbstractRequestTablePanel.RequestTablePanelModelObject modelObject = new AbstractRequestTablePanel.RequestTablePanelModelObject(terms);
	    final RequestTableParentPanel tablePanel = new RequestTableParentPanel("requestTablePanel", new Model(modelObject));

	     ItemsRequestEditHeadPanel itemsRequestEditHeadPanel = new ItemsRequestEditHeadPanel("requestHead", new ResourceModel("request.title")) {
				private static final long serialVersionUID = 1L;
				// Each click flips the wizard's visibility. The reports container, which outputs
				// its markup id, is repainted through Ajax.
				protected void onPrintClick(AjaxRequestTarget target) {
					tablePanel.getReportWizard().setVisible(!tablePanel.getReportWizard().isVisible());
					if (target!=null) {
						target.addComponent(tablePanel.getReportContainer());
					}
				}
			};

		// Keeps a placeholder tag so Ajax can still find the head panel while it is hidden.
		itemsRequestEditHeadPanel.setOutputMarkupPlaceholderTag(true);

		add(itemsRequestEditHeadPanel);

	     return tablePanel;
	}


  /**
    * Devuelve los {@link PageParameters} necesarios para filtrar las solicitudes acorde al rol del usuario.
    *
    * @return Los {@link PageParameters} necesarios para filtrar las solicitudes con estado no autorizado al rol del usuario.
    */
 	private static PageParameters getInitFilterParamsForItemsRequestList() {
		// The default states for the user's roles are the only term set on a fresh
		// RequestQueryDef, so the first listing is filtered by state alone.
		List<ItemsRequestState> searchDefaultStates = ValidItemsrequestStatesByRoleFilter.getInstance().getDefaultSearchStates(getRolesFromUserInSession());
		RequestQueryDef terms = new RequestQueryDef();

		terms.addStatesTermIfValueNotNull(searchDefaultStates);



		return RequestQueryPageParameters.toPageParameters(terms);
	}

	private static Set<Role> getRolesFromUserInSession() {
		// Assumes the Wicket session is a SessionModel; a session of another type fails on this
		// cast.
		SessionModel<?> sessionModel = (SessionModel<?>) Session.get();
		return sessionModel.getUser().getRoles();
	}


}
