/*
 * Shows one borrow's detail: the page builds a BorrowEditParentPanel from search terms decoded out
 * of the page parameters, plus settings holding the borrow id and form mode, and adds a head panel
 * whose print action toggles the edit panel's report wizard. The settings come either straight
 * from BorrowDetailPageRequestHandler or, for bookmarkable links, are decoded from the "is" and
 * "fm" parameters by the one-argument constructor. The head panel is shown only to users allowed
 * to print reports.
 */
package es.lorvaria.desar.request.web.request.borrow;

import es.aragon.dgpc.opac.web.NubaBasePage;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.auth.BorrowReportsAuthorizations;
import es.lorvaria.desar.request.web.navigation.BorrowQueryPageParameters;
import es.lorvaria.desar.request.web.panel.borrow.BorrowDetailEditHeadPanel;
import es.lorvaria.desar.request.web.panel.borrow.BorrowEditPanel;
import es.lorvaria.desar.request.web.panel.borrow.BorrowEditParentPanel;

import org.apache.wicket.PageParameters;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class BorrowDetailPage extends NubaBasePage {
	
	/**
	 * Keys shared with BorrowDetailPageRequestHandler, which writes the id with toString() and the
	 * form mode with name(); the constructor below reads them back with getAsInteger and
	 * FormMode.valueOf.
	 */
	static final String PARAM_IDENTITY = "is";
	static final String PARAM_FORM_MODE = "fm";

	@SpringBean
    BorrowReportsAuthorizations borrowReportsAuthorizations;
	
	/**
	 * For links and response references: the borrow's id and form mode come in the page
	 * parameters, beside the search terms.
	 */
	public BorrowDetailPage(PageParameters parameters) {
		// A missing "fm" key gives a null form mode, while a present but unknown name makes
		// FormMode.valueOf throw IllegalArgumentException.
		this(parameters, new BorrowEditPanel.BorrowEditPanelSettings(parameters.getAsInteger(PARAM_IDENTITY),
				parameters.containsKey(PARAM_FORM_MODE) ? FormMode.valueOf(parameters.getString(PARAM_FORM_MODE)) : null));
	}

	public BorrowDetailPage(PageParameters parameters,
			BorrowEditPanel.BorrowEditPanelSettings settings) {
		super("Detalle del préstamo",parameters);
		
		add(createContentPanelInstance(settings));
		 
	}
	
	@Override
	protected Panel createContentPanelInstance(Object panelSettings) {
		BorrowEditPanel.BorrowEditPanelSettings settings = (BorrowEditPanel.BorrowEditPanelSettings)panelSettings;
		
		BorrowQueryDef searchTerms = 
				 BorrowQueryPageParameters.fromPageParameters(getPageParameters());;
				
		final BorrowEditParentPanel editPanel = new BorrowEditParentPanel("borrowEditPanel", 
						new Model(searchTerms),settings);
		
		final BorrowDetailEditHeadPanel headPanel = new BorrowDetailEditHeadPanel("borrowHead", new ResourceModel ("borrow.title")) {

			private static final long serialVersionUID = 1L;
			
			protected void onPrintClick(AjaxRequestTarget target){
		      	
		      	// Each click flips the wizard's visibility; only the report container is sent back
		      	// for repaint, and nothing is sent when the target is null.
		      	editPanel.getReportWizard().setVisible(!editPanel.getReportWizard().isVisible());
		      	if (target != null) target.addComponent(editPanel.getReportContainer());
		      	 
		    }
		};
		// Keeps a placeholder tag in the markup while hidden, so Ajax can still locate and repaint
		// the head panel.
		headPanel.setOutputMarkupPlaceholderTag(true);
		// Assumes the session is a SessionModel, so the cast fails for any other session type.
		headPanel.setVisible(this.borrowReportsAuthorizations.userHasAuthorizationToPrintReports(((SessionModel)getSession()).getUser()));
		add(headPanel);
		return editPanel;
		
	}

}
