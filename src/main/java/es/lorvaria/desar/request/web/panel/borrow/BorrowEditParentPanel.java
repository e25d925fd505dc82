package es.lorvaria.desar.request.web.panel.borrow;

import es.aragon.web.wicket.reports.ReportModel;
import es.aragon.web.wicket.reports.components.ReportWizardPanel;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.report.BorrowSignReportModel;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;

import java.util.LinkedList;
import java.util.List;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Panel que contiene el panel BorrowEditPanel y su contenedor de
 * informes para la generación de los reports correspondientes
 * 
 * @see BorrowEditPanel
 */
public class BorrowEditParentPanel extends Panel {
	@SpringBean
	private RequestPropertyFileSettings settings;

	private WebMarkupContainer reportsContainer;
	private ReportWizardPanel reportWizard;

	/**
	 * Constructor
	 * 
	 * @param id
	 *            identificador del componente
	 * @param model
	 *            terminos de la consulta a la tabla con los datos de los
	 *            prestamos
	 * @param settings
	 *            settings del panel
	 */
	public BorrowEditParentPanel(String id, IModel<BorrowQueryDef> model, BorrowEditPanel.BorrowEditPanelSettings settings) {
		super(id);

		// Añadimos el panel de edición al componente
		BorrowEditPanel borrowEditPanel = new BorrowEditPanel("borrowDetailPanel", model, settings);
		add(borrowEditPanel);

		// Se recupera el préstamo del modelo del panel de edición
		// para generar los informes.
		ItemBorrowDTO borrow = (ItemBorrowDTO) borrowEditPanel.getDefaultModelObject();
		createReportsPanelAndAddToPanel(borrow);
	}

	private void createReportsPanelAndAddToPanel(ItemBorrowDTO borrow) {
		reportsContainer = new WebMarkupContainer("reportsContainer");
		// Lets Ajax requests re-render the container, for example to show the wizard, which is
		// hidden below.
		reportsContainer.setOutputMarkupId(true);
		add(reportsContainer);

		List<ReportModel<?>> reports = new LinkedList<ReportModel<?>>();
		// The sign report is built from the borrow as loaded at construction time.
		reports.add(new BorrowSignReportModel.Builder(settings).itemBorrowDTO(borrow).build());

		reportWizard = new ReportWizardPanel("reports", new Model("Informes"), reports, new LinkedList<ReportModel<?>>(), null);
		// The wizard starts hidden. Callers reach it through getReportWizard and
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
