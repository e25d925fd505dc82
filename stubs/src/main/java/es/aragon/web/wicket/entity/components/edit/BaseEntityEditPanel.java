// Stand-in for the host framework's entity edit panel: loads the entity through its service, shows it in
// a form with the subclass's fields panel, saves it on OK (service errors shown in its feedback) and goes
// back to the table page on cancel.
package es.aragon.web.wicket.entity.components.edit;

import java.io.Serializable;

import org.apache.wicket.Page;
import org.apache.wicket.feedback.ContainerFeedbackMessageFilter;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

import es.aragon.service.IEntityService;
import es.aragon.service.ServiceException;
import es.aragon.web.wicket.Messages;
import es.aragon.service.dto.IEntityDTO;
import es.aragon.web.wicket.components.panel.MessageLevelFeedbackPanels;
import es.aragon.web.wicket.template.BasePanelForm;
import es.aragon.web.wicket.template.FormMode;

public abstract class BaseEntityEditPanel<D extends IEntityDTO> extends Panel {

    private static final long serialVersionUID = 1L;

    private FormMode formMode;

    private final BasePanelForm.Settings settings;

    private final MessageLevelFeedbackPanels feedback;

    private final Form<D> form;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public BaseEntityEditPanel(String id, Integer idEntity, FormMode formMode, BasePanelForm.Settings settings) {
        super(id);
        this.formMode = formMode;
        this.settings = settings;
        setOutputMarkupId(true);
        D entity = idEntity == null || formMode == FormMode.NEW ? getEntityService().initNewEntity()
                : getEntityService().getEntity(idEntity);
        setDefaultModel(new Model((Serializable) entity));

        add(new Label("headTitle", new AbstractReadOnlyModel<String>() {

            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                return getHumanEntityName();
            }
        }).setVisible(settings.isHeadPanel()));
        feedback = new MessageLevelFeedbackPanels("feedback", new ContainerFeedbackMessageFilter(this));
        add(feedback);

        form = new BasePanelForm<D>("form", getModel());
        add(form);
        form.add(new Button("okButton", Model.of("Aceptar")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit() {
                onOkClick();
            }

            @Override
            public boolean isVisible() {
                return getFormMode().isEditable();
            }
        });
        Button cancel = new Button("cancelButton", Model.of(formMode.isEditable() ? "Cancelar" : "Volver")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit() {
                setResponsePage(newTablePage());
            }
        };
        cancel.setDefaultFormProcessing(false);
        form.add(cancel);
        form.add(new Link<Void>("helpLink") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                setResponsePage(newEditHelpPage());
            }
        }.setVisible(settings.isHelpPage()));
        form.add(newFieldsPanel("fieldsPanel", getModel()));
        enableDisableComponents(form, formMode);
    }

    public abstract Panel newFieldsPanel(String id, IModel<D> model);

    /** The page the panel goes back to (cancel, and after OK by default). */
    public abstract Page newTablePage();

    /** The help page; null when there is none. */
    public abstract Page newEditHelpPage();

    public abstract IEntityService<D> getEntityService();

    public abstract String getHumanEntityName();

    /** Saves through the service; a ServiceException goes up to be shown in the feedback. */
    protected D onHandleEntity(D entity, FormMode formMode) {
        return getEntityService().saveEntity(entity);
    }

    /** Read-only modes disable every field; the buttons stay usable. Editable modes leave the fields as the panels set them. */
    protected void enableDisableComponents(Form<D> form, final FormMode mode) {
        form.visitFormComponents(new FormComponent.AbstractVisitor() {

            @Override
            public void onFormComponent(FormComponent<?> formComponent) {
                if (!(formComponent instanceof Button) && !mode.isEditable()) {
                    formComponent.setEnabled(false);
                }
            }
        });
    }

    /** After a successful save: back to the table page. */
    protected void onNavigateAfterOKClick() {
        setResponsePage(newTablePage());
    }

    private void onOkClick() {
        try {
            D saved = onHandleEntity(getModel().getObject(), formMode);
            getModel().setObject(saved);
            formMode = FormMode.EDIT;
            onNavigateAfterOKClick();
        } catch (ServiceException e) {
            error(Messages.format(this, e.getResourceKey(), e.getParams()));
        }
    }

    @SuppressWarnings("unchecked")
    public IModel<D> getModel() {
        return (IModel<D>) getDefaultModel();
    }

    /** True while the shown entity has not been stored yet. */
    public boolean isNew() {
        return getModel().getObject().getIdEntity() == null;
    }

    public FormMode getFormMode() {
        return formMode;
    }

    public BasePanelForm.Settings getSettings() {
        return settings;
    }

    public Form<D> getForm() {
        return form;
    }

    public MessageLevelFeedbackPanels getFeedback() {
        return feedback;
    }
}
