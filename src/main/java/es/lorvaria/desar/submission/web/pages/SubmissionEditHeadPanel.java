/*
 * Configures a form header with a print button and no help or home buttons, leaving the print
 * action to subclasses.
 */
package es.lorvaria.desar.submission.web.pages;

import es.aragon.web.wicket.components.panel.FormHeadPanel;

import org.apache.wicket.model.IModel;

public abstract class SubmissionEditHeadPanel extends FormHeadPanel {

	private static final long serialVersionUID = 1L;

	public SubmissionEditHeadPanel(String id, IModel<String> label) {
		super(id, label, buildHeadSettings());

	}

	/**
	 * This is static so it can run inside the super constructor call, before the instance exists.
	 */
	private static FormHeadSettings buildHeadSettings() {
		FormHeadSettings settings = new FormHeadSettings();
		settings.setHelp(false);
		settings.setHome(false);
		settings.setPrintButton(true);

		return settings;

	}

}
