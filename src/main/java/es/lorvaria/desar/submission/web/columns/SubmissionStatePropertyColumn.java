/*
 * Renders a submission table cell as a plain text label whose text a subclass computes from the
 * row's submission, instead of the text the property expression would give; the sort property
 * still comes from the constructor.
 */
package es.lorvaria.desar.submission.web.columns;

import es.lorvaria.desar.submission.service.dto.SubmissionDTO;

import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;

public abstract class SubmissionStatePropertyColumn extends PropertyColumn<SubmissionDTO> {

	private static final long serialVersionUID = 1L;

	public SubmissionStatePropertyColumn(IModel<String> displayModel,
			String sortProperty, String propertyExpression) {
		super(displayModel, sortProperty, propertyExpression);
	}

	public void populateItem(Item<ICellPopulator<SubmissionDTO>> item,
			String componentId, IModel<SubmissionDTO> model) {
		SubmissionDTO submission = model.getObject();

		String value = getStateLabel(submission);

		Label stateLabel = new Label(componentId, value);

		item.add(stateLabel);

	}

	/**
	 * Subclasses map each row's submission to the text shown in its cell; the returned string
	 * becomes the label's model value as is.
	 */
	public abstract String getStateLabel(SubmissionDTO submission);
}
