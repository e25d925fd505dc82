// Stand-in for the host framework's confirmation dialog: a modal with a title, a message or content and
// buttons for the chosen action, shown in the dialog slot of the page around the calling component.
package es.aragon.web.wicket.components.modal;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.IAjaxCallDecorator;
import org.apache.wicket.ajax.calldecorator.AjaxCallDecorator;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.extensions.ajax.markup.html.modal.ModalWindow;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class ConfirmationDialogPanel extends ModalWindow {

    private static final long serialVersionUID = 1L;

    /** The id of the page's dialog slot. */
    public static final String DIALOG_ID = "confirmationDialog";

    public enum Action {
        /** A single close button. */
        CLOSE,
        /** Accept and cancel buttons. */
        OK_CANCEL
    }

    private boolean confirmed;

    public ConfirmationDialogPanel() {
        super(DIALOG_ID);
        setMarkupId(DIALOG_ID);
        setInitialWidth(700);
        setInitialHeight(300);
        setCssClassName(CSS_CLASS_GRAY);
        setWindowClosedCallback(new WindowClosedCallback() {

            private static final long serialVersionUID = 1L;

            public void onClose(AjaxRequestTarget target) {
                if (!confirmed) {
                    onCancel(target);
                }
            }
        });
    }

    /** Asks for confirmation: accept and cancel. */
    public void show(AjaxRequestTarget target, String title, String message, Component caller) {
        show(target, title, message, caller, Action.OK_CANCEL);
    }

    public void show(AjaxRequestTarget target, String title, String message, Component caller, Action action) {
        show(target, Model.of(title), Model.of(message), caller, action);
    }

    public void show(AjaxRequestTarget target, IModel<String> title, IModel<String> message, Component caller,
            Action action) {
        show(target, title, new Label(getContentId(), message), caller, action);
    }

    public void show(AjaxRequestTarget target, String title, Component content, Component caller, Action action) {
        show(target, Model.of(title), content, caller, action);
    }

    private void show(AjaxRequestTarget target, IModel<String> title, Component content, Component caller,
            Action action) {
        confirmed = false;
        setTitle(title);
        setContent(new DialogBody(getContentId(), content, action));
        ModalWindowContainerLocator.get(caller).getDialogContainer().replaceWith(this);
        show(target);
    }

    /** Accept pressed. */
    public void onConfirm(AjaxRequestTarget target) {
    }

    /** Closed without accepting (cancel, close or the window's own close). */
    protected void onCancel(AjaxRequestTarget target) {
    }

    private class DialogBody extends Panel {

        private static final long serialVersionUID = 1L;

        DialogBody(String id, Component content, Action action) {
            super(id);
            add(content);
            add(new AjaxLink<Void>("confirm") {

                private static final long serialVersionUID = 1L;

                /** Accepting may lead to another page: the window's leave-page warning goes first. */
                @Override
                protected IAjaxCallDecorator getAjaxCallDecorator() {
                    return new AjaxCallDecorator() {

                        private static final long serialVersionUID = 1L;

                        @Override
                        public CharSequence decorateScript(CharSequence script) {
                            return "window.onbeforeunload=null;" + script;
                        }
                    };
                }

                @Override
                public void onClick(AjaxRequestTarget target) {
                    confirmed = true;
                    close(target);
                    onConfirm(target);
                }
            }.setVisible(action == Action.OK_CANCEL));
            AjaxLink<Void> cancel = new AjaxLink<Void>("cancel") {

                private static final long serialVersionUID = 1L;

                @Override
                public void onClick(AjaxRequestTarget target) {
                    close(target);
                }
            };
            cancel.add(new Label("cancelLabel", action == Action.CLOSE ? "Cerrar" : "Cancelar"));
            add(cancel);
        }
    }
}
