/*
 * Wraps the submission edit panel together with a report wizard for the same submission. The
 * constructor adds the edit panel, reads its model object as a SubmissionDTO and builds one
 * submission report from it and the report file name in the property settings. The wizard starts
 * hidden inside a container that outputs its markup id, and both are exposed through getters so
 * other code can show the wizard and repaint the container.
 */
package es.lorvaria.desar.submission.web.panel;

import es.aragon.web.wicket.reports.ReportModel;
import es.aragon.web.wicket.reports.components.ReportParamsPanel;
import es.aragon.web.wicket.reports.components.ReportWizardPanel;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;
import es.lorvaria.desar.submission.web.reports.SubmissionReportModel;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;

import java.util.LinkedList;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class SubmissionEditParentPanel extends Panel {

	private static final long serialVersionUID = 7877634022903596144L;
	
	@SpringBean
	private SubmissionPropertyFileSettings settings;

	private WebMarkupContainer reportsContainer;
	private ReportWizardPanel reportWizard;

	public SubmissionEditParentPanel(String id, IModel<SubmissionQueryDef> model,
			SubmissionEditPanel.SubmissionEditPanelSettings settings) {
		super(id);
		// The component id must match the markup of this panel.
		SubmissionEditPanel submissionPanel = new SubmissionEditPanel("submissionDetailPanel", model, settings);
		add(submissionPanel);
		
		// The cast assumes the edit panel's default model object is a SubmissionDTO; that same DTO
		// reference is passed to the report model.
		SubmissionDTO submission =  (SubmissionDTO)submissionPanel.getDefaultModelObject();
		createReportsPanelAndAddToPanel(submission);
	}

	private void createReportsPanelAndAddToPanel(SubmissionDTO submission) {

		this.reportsContainer = new WebMarkupContainer("reportsContainer");
		// An invisible component renders no markup, so the visible container is the element that
		// can be repainted by Ajax when the wizard is shown.
		this.reportsContainer.setOutputMarkupId(true);
		add(this.reportsContainer);

		// Report model (only one report)
		LinkedList<ReportModel<?>> reports = new LinkedList<ReportModel<?>>();
		// Here settings is the injected property bean, not the SubmissionEditPanelSettings passed
		// to the constructor.
		reports.add(new SubmissionReportModel(this.settings.getReportFileName(), submission));
		

		// An empty factory list, so the wizard is given no custom parameter components.
		List<ReportParamsPanel.ReportParameterFormComponentFactory<?>> factories = new LinkedList<ReportParamsPanel.ReportParameterFormComponentFactory<?>>();

		this.reportWizard = new ReportWizardPanel("reports", new Model<String>("Informes"), reports, factories, null);

		// setVisible returns the component itself, so the wizard is added already hidden.
		this.reportsContainer.add(this.reportWizard.setVisible(false));
	}

	public WebMarkupContainer getReportContainer() {
		return reportsContainer;
	}
	
	public ReportWizardPanel getReportWizard() {
		return this.reportWizard;
	}
}
