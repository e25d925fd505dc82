/*
 * Builds a head panel for borrow tables that hides the help and home controls and shows the print
 * button.
 */
package es.lorvaria.desar.request.web.panel.borrow;

import es.aragon.web.wicket.components.panel.FormHeadPanel;

import org.apache.wicket.model.IModel;

/**
 * Used to show headers on request tables
 * 
 */
public class BorrowTableHeadPanel extends FormHeadPanel {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	public BorrowTableHeadPanel(String id, IModel<String> labelModel) {
		super(id, labelModel, buildHeadSettings());
	}

	/**
	 * Must be static because it runs inside the super(...) argument list.
	 */
	private static FormHeadPanel.FormHeadSettings buildHeadSettings() {
		FormHeadPanel.FormHeadSettings headSettings = new FormHeadPanel.FormHeadSettings();
		headSettings.setHelp(false);
		headSettings.setHome(false);
		headSettings.setPrintButton(true);
		return headSettings;
	}

}
