/*
 * Places a borrow table and a hidden report wizard side by side, and both are driven by the same
 * query definition from the model. Three report models are built from that definition and the
 * injected property settings. The wizard sits in a container that outputs its markup id, so an
 * Ajax response can re-render it. The getters expose the container and the wizard so other code
 * can toggle and refresh them.
 */
package es.lorvaria.desar.request.web.panel.borrow;

import es.aragon.web.wicket.reports.ReportModel;
import es.aragon.web.wicket.reports.components.ReportWizardPanel;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.report.BorrowComplaintsManagementReportModel;
import es.lorvaria.desar.request.web.report.BorrowSignGroupedReportModel;
import es.lorvaria.desar.request.web.report.BorrowSignReportModel;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;

import java.util.LinkedList;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class BorrowTableParentPanel extends Panel {

	@SpringBean
	private RequestPropertyFileSettings settings;
	private WebMarkupContainer reportsContainer;
	private ReportWizardPanel reportWizard;	
	
	public BorrowTableParentPanel(final String id, final IModel<BorrowQueryDef> model) {
		super(id);
		
		BorrowTablePanel borrowTablePanel = new BorrowTablePanel("borrowTablePanel", model);
		this.add(borrowTablePanel);
		
		// The reports receive the query definition object itself, so they use the same terms that
		// the table's refine panel edits.
		createReportsPanelAndAddToPanel(model.getObject());
	}
	
	private void createReportsPanelAndAddToPanel(BorrowQueryDef borrowQueryDef) {
		reportsContainer = new WebMarkupContainer("reportsContainer");
		reportsContainer.setOutputMarkupId(true);
		this.add(reportsContainer);
		
		List<ReportModel<?>> reports =  new LinkedList<ReportModel<?>>();
		reports.add(new BorrowSignGroupedReportModel.Builder(settings).queryDef(borrowQueryDef).build());
		reports.add(new BorrowSignReportModel.Builder(settings).queryDef(borrowQueryDef).build());
		reports.add(new BorrowComplaintsManagementReportModel.Builder(settings).queryDef(borrowQueryDef).build());
		// The wizard is given the three reports, an empty second list and a fixed title. It starts
		// hidden.
		reportWizard = new ReportWizardPanel("reports", new Model<String>("Informes"), reports, new LinkedList<ReportModel<?>>(), null);
		reportsContainer.add(reportWizard.setVisible(false));
	}
	
	public WebMarkupContainer getReportContainer() {
		return reportsContainer;
	}
	
	public ReportWizardPanel getReportWizard() {
		return reportWizard;
	}
}
