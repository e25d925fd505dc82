// Stand-in for the host framework's modal content with a form: the subclass's fields plus select and
// cancel buttons; cancel closes the window around it.
package es.aragon.web.wicket.components.modal;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.ajax.markup.html.form.AjaxFallbackButton;
import org.apache.wicket.extensions.ajax.markup.html.modal.ModalWindow;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;

public class ModalSelectContentPanel<T> extends Panel {

    private static final long serialVersionUID = 1L;

    private final WebMarkupContainer selectPanelContainer;

    private final AjaxFallbackButton selectButton;

    private final AjaxFallbackLink<Void> cancelButton;

    private final boolean useAjaxWhenPossible;

    public ModalSelectContentPanel(String id, IModel<T> model) {
        this(id, model, true);
    }

    public ModalSelectContentPanel(String id, IModel<T> model, boolean useAjaxWhenPossible) {
        super(id, model);
        this.useAjaxWhenPossible = useAjaxWhenPossible;
        setOutputMarkupId(true);
        Form<Void> form = new Form<Void>("form");
        add(form);
        selectPanelContainer = new WebMarkupContainer("selectPanelContainer");
        selectPanelContainer.setOutputMarkupId(true);
        form.add(selectPanelContainer);
        selectButton = new AjaxFallbackButton("selectButton", form) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> submitted) {
                onSelect(target);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> submitted) {
                if (target != null) {
                    onValidationError(target);
                }
            }
        };
        selectButton.add(new Label("selectLabel", new AbstractReadOnlyModel<String>() {

            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                return getSelectButtonModel();
            }
        }));
        selectButton.setOutputMarkupPlaceholderTag(true);
        form.add(selectButton);
        cancelButton = new AjaxFallbackLink<Void>("cancelButton") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                onCancel(target);
            }
        };
        cancelButton.add(new Label("cancelLabel", new AbstractReadOnlyModel<String>() {

            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                return getCancelButtonModel();
            }
        }));
        cancelButton.setOutputMarkupPlaceholderTag(true);
        form.add(cancelButton);
    }

    /** Where subclasses add their components. */
    public WebMarkupContainer getSelectPanelContainer() {
        return selectPanelContainer;
    }

    /** Select pressed and the form validated: by default the window closes. */
    protected void onSelect(AjaxRequestTarget target) {
        closeWindow(target);
    }

    protected void onCancel(AjaxRequestTarget target) {
        closeWindow(target);
    }

    protected void onValidationError(AjaxRequestTarget target) {
    }

    protected String getSelectButtonModel() {
        return "Seleccionar";
    }

    protected String getCancelButtonModel() {
        return "Cancelar";
    }

    /** Closes the modal window this panel is shown in. */
    public void closeWindow(AjaxRequestTarget target) {
        ModalWindow window = findParent(ModalWindow.class);
        if (window != null && target != null) {
            window.close(target);
        }
    }

    public void hideSelectButton() {
        selectButton.setVisible(false);
    }

    /** Repaints the buttons so their labels follow getSelectButtonModel and getCancelButtonModel. */
    public void refreshButtonModelValue(AjaxRequestTarget target) {
        if (target != null) {
            target.addComponent(selectButton);
            target.addComponent(cancelButton);
        }
    }
}
