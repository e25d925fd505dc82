/*
 * Joins the request edit panel with a report wizard for the same request. The constructor adds the
 * edit panel first, because the two report models are built from the DTO that panel holds. The
 * wizard is added hidden inside a container that writes its markup id. The getters let other
 * components show the wizard and re-render the container over Ajax.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.web.wicket.reports.ReportModel;
import es.aragon.web.wicket.reports.components.ReportWizardPanel;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.report.BorrowExternalRequestReportModel;
import es.lorvaria.desar.request.web.report.RequestReportModel;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;

import java.util.LinkedList;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class RequestEditParentPanel extends Panel {

	private static final long serialVersionUID = -283873949423308325L;
	
	@SpringBean
	private RequestPropertyFileSettings settings;
	
	private WebMarkupContainer reportsContainer;
	
	private ReportWizardPanel reportWizard;

	public RequestEditParentPanel(String id, IModel<RequestQueryDef> model,
			RequestEditPanel.RequestEditPanelSettings settings) {
		super(id);
		
		RequestEditPanel requestPanel = new RequestEditPanel("requestDetailPanel", model, settings);
		add(requestPanel);
		
		// The edit panel's default model object must be the ItemsRequestDTO set up by its base
		// class; this object feeds both reports.
		ItemsRequestDTO request = (ItemsRequestDTO) requestPanel.getDefaultModelObject();
		createReportsPanelAndAddToPanel(request);
	}

	private void createReportsPanelAndAddToPanel(ItemsRequestDTO request) {
		reportsContainer = new WebMarkupContainer("reportsContainer");
		// Needed so an Ajax request can re-render the container when the wizard's visibility
		// changes.
		reportsContainer.setOutputMarkupId(true);
		add(reportsContainer);
		
		List<ReportModel<?>> reports = new LinkedList<ReportModel<?>>();
		// Both builders take the injected property settings and the same request DTO.
		reports.add(new RequestReportModel.Builder(settings).itemsRequestDTO(request).build());
		reports.add(new BorrowExternalRequestReportModel.Builder(settings).itemsRequestDTO(request).build());
		
		// The two report models go in the first list; the second list is passed empty.
		reportWizard = new ReportWizardPanel("reports", new Model<String>("Informes"), reports, new LinkedList<ReportModel<?>>(), null);
		// Starts hidden; callers make it visible through getReportWizard and refresh
		// getReportContainer.
		reportsContainer.add(reportWizard.setVisible(false));
	}

	public WebMarkupContainer getReportContainer() {
		return reportsContainer;
	}

	public ReportWizardPanel getReportWizard() {
		return reportWizard;
	}
}
