/*
 * Abstract head panel for the request pages that shows a title and a print button and hides help
 * and home. The pages subclass it anonymously to define what a print click does.
 */
package es.lorvaria.desar.request.web.request;

import es.aragon.web.wicket.components.panel.FormHeadPanel;

import org.apache.wicket.model.IModel;

public abstract class ItemsRequestEditHeadPanel extends FormHeadPanel {

	private static final long serialVersionUID = 1L;

	public ItemsRequestEditHeadPanel(String panelId, IModel<String> titleLabelResourceModel ) {
		super(panelId, titleLabelResourceModel,buildHeadSettings());
	}

	/**
	 * Static because it is called as an argument to the super constructor, before the instance
	 * exists.
	 */
	private static FormHeadSettings buildHeadSettings() {
		FormHeadSettings settings = new FormHeadSettings();
		settings.setHelp(false);
		settings.setHome(false);
		settings.setPrintButton(true);
		return settings;
	}

}
