/*
 * Panel that pairs the request table with a report wizard, both fed by the same search terms. The
 * wizard starts hidden inside a container that outputs its markup id. The pages use the two
 * getters to toggle the wizard from their print button and to repaint the container.
 */
package es.lorvaria.desar.request.web.request;

import es.aragon.web.wicket.reports.ReportModel;
import es.aragon.web.wicket.reports.components.ReportWizardPanel;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.panel.AbstractRequestTablePanel;
import es.lorvaria.desar.request.web.panel.RequestTablePanel;
import es.lorvaria.desar.request.web.report.BorrowExternalRequestReportModel;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;

import java.util.LinkedList;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class RequestTableParentPanel extends Panel{
	
	/**
	 * Read during construction to build the report model, so it must be injected by then.
	 */
	@SpringBean private RequestPropertyFileSettings settings;
	private WebMarkupContainer reportsContainer;
	private ReportWizardPanel reportWizard;
	
	public RequestTableParentPanel(String id, Model<AbstractRequestTablePanel.RequestTablePanelModelObject> model) {
		super(id);
		RequestTablePanel tablePanel = new RequestTablePanel("requestTablePanel",  model);
		add(tablePanel);
		// The report is built from the same search terms the table uses, so the printed listing
		// matches the shown filter.
		createReportsPanelAndAddToPanel(model.getObject().getRequestSearchTerms());
	}
	
	private void createReportsPanelAndAddToPanel(RequestQueryDef requestQueryDef) {
		reportsContainer = new WebMarkupContainer("reportsContainer");
		// Needed so Ajax updates can replace this container when the wizard inside it changes
		// visibility.
		reportsContainer.setOutputMarkupId(true);
		this.add(reportsContainer);

		List<ReportModel<?>> reports = new LinkedList<ReportModel<?>>();
		
		// A single report is offered, built once when the panel is constructed.
		reports.add(new BorrowExternalRequestReportModel.Builder(settings).queryDef(requestQueryDef).build());
		
		reportWizard = new ReportWizardPanel("reports", new Model<String>("Informes"),reports, new LinkedList<>(),null);
		
		// Hidden at first; the head panel's print button makes it visible.
		reportsContainer.add(reportWizard.setVisible(false));
		
	}
	
	public WebMarkupContainer getReportContainer() {
		return this.reportsContainer;
	}
	
	public ReportWizardPanel getReportWizard() {
		return this.reportWizard;
	}

}
