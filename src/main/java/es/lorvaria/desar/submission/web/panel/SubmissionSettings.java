/*
 * Holds the settings for one submission field: its id, the submission model, a hint provider, and
 * whether it is visible and required. The class is a plain mutable holder with no validation; it
 * does not implement Serializable, so it is not meant to be kept in a component field.
 */
package es.lorvaria.desar.submission.web.panel;

import es.aragon.dgpc.opac.web.hint.providers.HintProvider;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;

import org.apache.wicket.model.IModel;

public class SubmissionSettings {
	private IModel<SubmissionDTO> model;
	private String id;
	private HintProvider provider;
	private boolean isVisible;
	private boolean requiered;

	/**
	 * The model parameter has the raw IModel type, so any model is accepted and stored unchecked
	 * as IModel<SubmissionDTO>; a wrong model type only shows when its object is read.
	 */
	public SubmissionSettings(String id, IModel model, HintProvider provider, boolean isVisible, boolean requiered) {
		this.id = id;
		this.model = model;
		this.provider = provider;
		this.requiered = requiered;
		this.isVisible = isVisible;
	}

	public IModel<SubmissionDTO> getModel() {
		return model;
	}

	public void setModel(IModel<SubmissionDTO> model) {
		this.model = model;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean globalVisible) {
		this.isVisible = globalVisible;
	}

	public boolean isRequiered() {
		return requiered;
	}

	public void setRequiered(boolean requiered) {
		this.requiered = requiered;
	}

	public HintProvider getProvider() {
		return provider;
	}

	public void setProvider(HintProvider provider) {
		this.provider = provider;
	}
}
