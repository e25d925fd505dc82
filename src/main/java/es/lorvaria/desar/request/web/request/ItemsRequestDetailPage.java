/*
 * Wicket page with the create or edit form for one items request, topped by a head panel whose
 * print button toggles a report wizard. Search terms come from the page parameters and go to
 * RequestEditParentPanel. The panel settings carry the entity id and form mode. The title key
 * depends on whether an id is present and on a setting that disables request states.
 */
package es.lorvaria.desar.request.web.request;

import es.aragon.dgpc.opac.web.NubaBasePage;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.web.RequestQueryPageParameters;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.panel.RequestEditPanel;
import es.lorvaria.desar.request.web.panel.RequestEditParentPanel;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import org.apache.wicket.PageParameters;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.core.settings.NubaSetting;

public class ItemsRequestDetailPage extends NubaBasePage{




	@SpringBean
	NubaSetting nubaSetting;

	public ItemsRequestDetailPage(PageParameters params) {
		// Used when the page is opened from its parameters alone: it opens an empty form in NEW
		// mode with no entity id.
		this(params, new RequestEditPanel.RequestEditPanelSettings(null, FormMode.NEW));
	}

	public ItemsRequestDetailPage(PageParameters params, RequestEditPanel.RequestEditPanelSettings panelSettings) {
		 super("Solicitudes", params);
		 // createContentPanelInstance adds the head panel itself and returns the edit panel, so
		 // the page ends up with both children.
		 add(createContentPanelInstance(panelSettings));
	}

	protected Panel createContentPanelInstance(RequestEditPanel.RequestEditPanelSettings panelSettings) {
		RequestQueryDef terms = RequestQueryPageParameters
				.fromPageParameters(getPageParameters());

		final RequestEditParentPanel requestEditPanel = new RequestEditParentPanel("requestEditPanel"
				, new Model(terms), panelSettings);

		// The id chooses between the edit and create titles.
		Integer idRequest = panelSettings.getIdEntity();
		ResourceModel resourceModel = getTitleResourceModel(idRequest);
		ItemsRequestEditHeadPanel itemsRequestEditHeadPanel = new
				ItemsRequestEditHeadPanel("requestHead", resourceModel){
					private static final long serialVersionUID = 1L;
					// Each click flips the wizard's visibility. The enclosing report container is
					// added to the Ajax target so the change is rendered.
					protected void onPrintClick(AjaxRequestTarget target) {
						requestEditPanel.getReportWizard().setVisible(!requestEditPanel.getReportWizard().isVisible());
						// Skipped when the click arrives without an Ajax request to update.
						if (target!=null) {
							target.addComponent(requestEditPanel.getReportContainer());
						}
					}

				};
		// Keeps a placeholder tag in the markup so Ajax can still locate the head panel while it
		// is hidden.
		itemsRequestEditHeadPanel.setOutputMarkupPlaceholderTag(true);

		add(itemsRequestEditHeadPanel);



		return requestEditPanel;
	}

	protected ResourceModel getTitleResourceModel(Integer idRequest) {
		ResourceModel titleModel = null;
		// Example: id 7 gives an edit key, while null, 0 or a negative id gives a create key.
		if(idRequest!=null && idRequest > 0){
			titleModel = new ResourceModel(getEditTitle());
		}else{
			titleModel = new ResourceModel(getCreateTitle());
		}
		return titleModel;
	}

	private String getEditTitle() {
		// When the disable-request-state setting is true, a separate resource key is chosen for
		// the title.
		if (nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE))
			return "request.disableRequestState.edit.title";
		else
			return "request.edit.title";
	}

	private String getCreateTitle() {
		if (nubaSetting.getValueAsBoolean(RequestSettingProperty.REQUEST_DISABLE_REQUEST_STATE))
			return "request.disableRequestState.create.title";
		else
			return "request.create.title";
	}


}
