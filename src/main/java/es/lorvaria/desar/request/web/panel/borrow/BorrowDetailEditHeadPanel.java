/*
 * Abstract form head that passes its label model to FormHeadPanel with fixed head settings: help
 * and home off, print button on.
 */
package es.lorvaria.desar.request.web.panel.borrow;

import es.aragon.web.wicket.components.panel.FormHeadPanel;

import org.apache.wicket.model.IModel;

public abstract class BorrowDetailEditHeadPanel extends FormHeadPanel {

	
	private static final long serialVersionUID = 1L;

	public BorrowDetailEditHeadPanel(String id, IModel<String> labelModel) {
		// The settings come from a static method because they must be ready as an argument to the
		// super call.
		super(id, labelModel, buildHeadSettings());
	}
	
    
	private static FormHeadSettings buildHeadSettings() {
		FormHeadSettings headSettings = new FormHeadSettings();
		headSettings.setHelp(false);
		headSettings.setHome(false);
		headSettings.setPrintButton(true);
        
		return headSettings;
	}


}
