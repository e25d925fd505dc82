/*
 * Wraps a BorrowFilterPanel under the child id "addFilterTerms" and passes it the same
 * BorrowQueryDef model this panel holds. Both panels therefore read and edit one query definition.
 */
package es.lorvaria.desar.request.web.panel.borrow.refine;

import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;

import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

/**
 * {@link Panel} que permite alterar los terminos de consulta.
 */
public class RefineBorrowPanel extends Panel {

	private static final long serialVersionUID = -2652003380361896709L;

	public RefineBorrowPanel(String id, IModel<BorrowQueryDef> queryModel) {
		super(id, queryModel);
		
		Panel addSearchTermPanel = new BorrowFilterPanel("addFilterTerms", queryModel);
		add(addSearchTermPanel);
		
	}


}
