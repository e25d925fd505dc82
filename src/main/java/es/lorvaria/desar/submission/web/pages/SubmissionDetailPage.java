/*
 * Builds the page that shows or edits one submission. It decodes the page parameters into a
 * details request through the injected converter, derives the form mode and entity id, and passes
 * them with the search terms to an edit parent panel. Building the content panel also adds the
 * head panel, whose print button toggles the parent panel's report wizard. The title key depends
 * on whether the id is greater than zero.
 */
package es.lorvaria.desar.submission.web.pages;

import es.aragon.dgpc.opac.web.NubaBasePage;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.submission.web.action.request.ShowDetailsPageRequest;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;
import es.lorvaria.desar.submission.web.panel.SubmissionEditPanel.SubmissionEditPanelSettings;
import es.lorvaria.desar.submission.web.panel.SubmissionEditParentPanel;

import org.apache.wicket.PageParameters;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class SubmissionDetailPage extends NubaBasePage {

	@SpringBean
	private SubmissionDetailPageParametersConverter submissionDetailPageParametersConverter;

	public SubmissionDetailPage(PageParameters parameters) {
		this("Detalle de Remisi\u00f3n", parameters);
	}

	public SubmissionDetailPage(String title, PageParameters parameters) {
		super(title, parameters);

		ShowDetailsPageRequest actionRequest = submissionDetailPageParametersConverter
				.fromPageParameters(getPageParameters());

		// A request without a mode opens the form as new, so a URL with no "fm" parameter starts a
		// new submission.
		FormMode formMode = actionRequest.getFormMode() != null ? actionRequest.getFormMode() : FormMode.NEW;

		//Si la remision es nueva no tiene Id
		Integer idEntity = formMode.isNew() ? null : actionRequest
				.getIdEntity();

		SubmissionEditPanelSettings submissionPanelSettings = new SubmissionEditPanelSettings();
		submissionPanelSettings.setIdEntity(idEntity);
		submissionPanelSettings.setTitle("");
		submissionPanelSettings.setFormMode(formMode);
		
		SubmissionQueryDef submissionQueryDefTerms = actionRequest.getTerms();

		// Only the returned panel is added here, so an override of createContentPanelInstance must
		// add any head panel itself.
		Panel contentPanel = createContentPanelInstance(new Model(
				submissionQueryDefTerms), submissionPanelSettings);

		add(contentPanel);
	}

	protected Panel createContentPanelInstance(
			Model<SubmissionQueryDef> model,
			SubmissionEditPanelSettings submissionPanelSettings) {

		final SubmissionEditParentPanel parentPanel = new SubmissionEditParentPanel(
				"submissionParentPanel", model, submissionPanelSettings);

		ResourceModel resourceModel = getTitleResourceModel(submissionPanelSettings
				.getIdEntity());
		SubmissionEditHeadPanel headPanel = new SubmissionEditHeadPanel(
				"submissionHead", resourceModel) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void onPrintClick(AjaxRequestTarget target) {

				// Each click flips the wizard's visibility, so a second click hides it again.
				parentPanel.getReportWizard().setVisible(
						!parentPanel.getReportWizard().isVisible());

				// With no Ajax target only the visibility flag changes, and nothing is repainted
				// during this request.
				if (target != null) {

					target.addComponent(parentPanel.getReportContainer());

				}

			}
		};
		headPanel.setOutputMarkupPlaceholderTag(true);

		add(headPanel);

		return parentPanel;
	}
	
	protected ResourceModel getTitleResourceModel(Integer idSubmission) {

		ResourceModel resourceModel = null;

		// A null, zero or negative id selects the create title, while an id of 7 gives the edit
		// title.
		if (idSubmission != null && idSubmission > 0) {
			resourceModel = new ResourceModel("submission.edit.title");

		} else {
			resourceModel = new ResourceModel("submission.create.title");

		}

		return resourceModel;

	}

}
