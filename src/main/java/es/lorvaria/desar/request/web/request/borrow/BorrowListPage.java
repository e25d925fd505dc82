/*
 * Lists borrows filtered by search terms, with a head panel whose print action toggles the table
 * panel's report wizard. Terms come from the page parameters when present. The no-argument
 * constructor instead starts from empty terms and adds a default state filter chosen by the user's
 * role. The PageParameters constructor uses the decoded terms as they are. The head panel is
 * visible only to users allowed to print reports.
 */
package es.lorvaria.desar.request.web.request.borrow;

import es.aragon.dgpc.opac.web.NubaBasePage;
import es.aragon.web.wicket.SessionModel;
import es.lorvaria.desar.request.type.ItemBorrowState;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.auth.BorrowReportsAuthorizations;
import es.lorvaria.desar.request.web.navigation.BorrowQueryPageParameters;
import es.lorvaria.desar.request.web.panel.borrow.BorrowTableHeadPanel;
import es.lorvaria.desar.request.web.panel.borrow.BorrowTableParentPanel;
import es.lorvaria.desar.request.web.util.RequestUserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.PageParameters;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.core.settings.NubaSetting;

public class BorrowListPage extends NubaBasePage {
	
	
	@SpringBean
    BorrowReportsAuthorizations borrowReportsAuthorizations;
	@SpringBean
	RequestUserUtils requestUserUtils;
	@SpringBean
	NubaSetting nubaSetting;
	
	public BorrowListPage(){
 		this("Consulta de préstamos",null,true);
 	}	
	
	public BorrowListPage(PageParameters parameters) {
		this("Consulta de préstamos",parameters,false);		
	}
	
	 /**
	  * setValuesFromConfiguration is passed straight through as the flag that decides whether
	  * default states are added.
	  */
	 public BorrowListPage(String pageTitle, PageParameters parameters,boolean setValuesFromConfiguration){
         super(pageTitle,parameters);
         add(createContentPanelInstance(setValuesFromConfiguration));
	 }
	 
	 @Override
		protected Panel createContentPanelInstance(boolean setDefaultsValues) {
			 BorrowQueryDef terms = new BorrowQueryDef();
	         // Null parameters keep the empty BorrowQueryDef created above.
	         if (getPageParameters()!= null)
	                terms = 
	                        BorrowQueryPageParameters.fromPageParameters(getPageParameters());
	         
	         // Defaults are added on top of any decoded terms, not in place of them.
	         if (setDefaultsValues){
	        	setDefaultValues(terms);
	         }
	         final BorrowTableParentPanel tablePanel = new BorrowTableParentPanel("borrowTablePanel", 
	                new Model(terms));
			 
			BorrowTableHeadPanel headPanel = new BorrowTableHeadPanel("borrowHead", new ResourceModel ("borrow.title")) {

				private static final long serialVersionUID = 1L;
				
				protected void onPrintClick(AjaxRequestTarget target){
			      	
			      	// Each click flips the wizard's visibility and only the report container is
			      	// repainted, or nothing when the target is null.
			      	tablePanel.getReportWizard().setVisible(!tablePanel.getReportWizard().isVisible());
			      	if (target != null) target.addComponent(tablePanel.getReportContainer());
			      	 
			    }
		     
		    };
		    
		    // A placeholder tag lets Ajax still find the head panel while it is hidden.
		    headPanel.setOutputMarkupPlaceholderTag(true);
		    headPanel.setVisible(this.borrowReportsAuthorizations.userHasAuthorizationToPrintReports(((SessionModel)getSession()).getUser()));
		    add(headPanel);
	        return tablePanel;
			
		}
	 
	 
	 private void setDefaultValues(BorrowQueryDef terms){
		 List<ItemBorrowState> states = new ArrayList<ItemBorrowState>();
	
		 // Example: an emitter starts with NOTRETURNED and BORROWED, anyone else with BORROWED
		 // alone, so the list passed on is never empty or null.
		 if (this.requestUserUtils.userIsRequestEmisor()){
			 /* Si el usuario es emisor inicialmente pueden ver todos 
			  * los préstamos con estado BORROWED y NOTRETURNED  */
			 states.add(ItemBorrowState.NOTRETURNED);
			 states.add(ItemBorrowState.BORROWED);
		 }else{
			 /* Si el usuario es solicitante inicialmente
			  * sólo se le muestran aquellos con estado BORROWED */
			 states.add(ItemBorrowState.BORROWED);
		 }
		 terms.addStatesTermIfValueNotNull(states);
	 }

}
