/*
 * Shows the submission list. The injected query converter decodes the search terms from the page
 * parameters and puts them in a model for the table panel, so a bookmarked list URL reproduces the
 * same query.
 */
package es.lorvaria.desar.submission.web.pages;

import es.aragon.dgpc.opac.web.NubaBasePage;
import es.lorvaria.desar.submission.web.SubmissionQueryPageParameters;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;
import es.lorvaria.desar.submission.web.panel.SubmissionTablePanel;

import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class SubmissionListPage extends NubaBasePage {

	@SpringBean
	private SubmissionQueryPageParameters submissionQueryPageParameters;

	public SubmissionListPage(PageParameters parameters) {
		this("Libro de Ingresos", parameters);
	}

	public SubmissionListPage(String pageTitle, PageParameters parameters) {
		super(pageTitle, parameters);

		Panel contentPanel = createContentPanelInstance();

		add(contentPanel);
	}

	protected Panel createContentPanelInstance() {
		// This is called from the constructor after super, so the injected converter and the page
		// parameters are already available, but an override runs before subclass fields are set.
		SubmissionQueryDef submissionQuery = submissionQueryPageParameters
				.fromPageParameters(getPageParameters());

		return new SubmissionTablePanel("submissionList",
				new Model<SubmissionQueryDef>(submissionQuery));
	}

}
