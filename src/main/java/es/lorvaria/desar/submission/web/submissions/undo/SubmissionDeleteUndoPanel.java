/*
 * Shows a localized message about a deleted submission and an undo button inside a form.
 * Submitting the button calls the subclass's onUndo. The panel starts hidden, so a caller must
 * make it visible after a deletion.
 */
package es.lorvaria.desar.submission.web.submissions.undo;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.model.StringResourceModel;

/**
 * Panel permite mostrar un mensaje de confirmacion con un botón para que el usuario puede deshacer el borrado 
 * submission
 */
public abstract class SubmissionDeleteUndoPanel extends Panel {

	private static final long serialVersionUID = 1L;

	/**
	 * Runs when the undo button submits the form; subclasses decide how the deletion is reverted.
	 */
	public abstract void onUndo();
	
	/**
	 * Constructor
	 * @param id
	 * @param deletedSubmission
	 */
	public SubmissionDeleteUndoPanel(String id, IModel deletedSubmission) {

		super(id, deletedSubmission);

		Form confirmationForm = new Form("confirmationForm");
		// The same model is passed to the resource model, so the message text can draw values from
		// the deleted submission.
		Label deleteConfirmationMessage = new Label("confirmationDeleteMessage", new StringResourceModel("submission.confirmation.delete.message", deletedSubmission));
		confirmationForm.add(deleteConfirmationMessage);

		Button undoButton = new Button("undoButton", new ResourceModel("submission.confirmation.undo.button")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void onSubmit() {
				onUndo();
			}
		};

		confirmationForm.add(undoButton);
		add(confirmationForm);

		// Hidden from the start; the panel renders only once a caller sets it visible.
		setVisible(false);
	} 
}
