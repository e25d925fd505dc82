// Stand-in for the host framework's holder of a page's modal window slots.
package es.aragon.web.wicket.components.modal;

import org.apache.wicket.Component;

public interface IModalWindowContainer {

    /** The id a modal window must have to take the place of the modal window slot. */
    String getModalWindowContainerId();

    /** What the modal window slot holds now (to be replaced by a new modal window). */
    Component getModalWindowContainer();

    /** What the confirmation dialog slot holds now (its id is ConfirmationDialogPanel.DIALOG_ID). */
    Component getDialogContainer();
}
