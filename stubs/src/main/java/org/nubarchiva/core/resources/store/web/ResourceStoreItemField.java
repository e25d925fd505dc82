// Stand-in for the host's upload field of a stored resource: the picked file is stored in the resources store and
// the field's model value is the stored resource id.
package org.nubarchiva.core.resources.store.web;

import java.io.IOException;
import java.io.InputStream;

import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.event.IEventSink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.FormComponentPanel;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.Model;
import org.nubarchiva.commons.web.event.AjaxUIEventImpl;
import org.nubarchiva.core.resources.store.ResourcesStore;

public abstract class ResourceStoreItemField extends FormComponentPanel<String> implements IEventSink {

    private static final long serialVersionUID = 1L;

    private final FileUploadField fileUploadField;

    private final Model<String> uploadMessage = new Model<String>();

    /** A file is picked in the browser but not yet sent and stored. */
    private boolean pendingUpload;

    public ResourceStoreItemField(String id) {
        super(id);
        setOutputMarkupId(true);
        add(new Label("uploadMessage", uploadMessage) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return uploadMessage.getObject() != null;
            }
        });

        fileUploadField = new FileUploadField("file", new Model<FileUpload>());
        fileUploadField.add(new AjaxEventBehavior("onchange") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onEvent(AjaxRequestTarget target) {
                pendingUpload = true;
                target.addComponent(removeLink());
                org.nubarchiva.wicket.backport.markup.html.form.AjaxLink.broadcast(getPage(),
                        new ResourceStoreItemFieldAddEvent(target));
            }
        });
        add(fileUploadField);

        WebMarkupContainer current = new WebMarkupContainer("current") {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return ResourceStoreItemField.this.getModelObject() != null;
            }
        };
        current.add(new Label("fileName", new AbstractReadOnlyModel<String>() {
            private static final long serialVersionUID = 1L;

            // Store ids are "<unique part>_<file name>"; the file name is shown.
            @Override
            public String getObject() {
                String storedId = ResourceStoreItemField.this.getModelObject();
                return storedId == null ? null : storedId.substring(storedId.indexOf('_') + 1);
            }
        }));
        add(current);

        AjaxLink<Void> remove = new AjaxLink<Void>("remove") {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isVisible() {
                return ResourceStoreItemField.this.getModelObject() != null || pendingUpload;
            }

            /** Clears the value; the stored file is removed when the owner saves the change. */
            @Override
            public void onClick(AjaxRequestTarget target) {
                ResourceStoreItemField.this.setModelObject(null);
                ResourceStoreItemField.this.clearInput();
                pendingUpload = false;
                target.addComponent(ResourceStoreItemField.this);
                org.nubarchiva.wicket.backport.markup.html.form.AjaxLink.broadcast(getPage(),
                        new ResourceStoreItemFieldRemoveEvent(target));
            }
        };
        remove.setOutputMarkupPlaceholderTag(true);
        add(remove);
    }

    /** Store the picked file is kept in. */
    protected abstract ResourcesStore getResourcesStore();

    /** Lets a subclass adjust the file input, e.g. the file types it accepts. */
    protected void onInitializeFileUploadField(FileUploadField fileUploadField) {
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        onInitializeFileUploadField(fileUploadField);
        // The form sends files even when the field is first rendered hidden and shown later by Ajax.
        Form<?> form = findParent(Form.class);
        if (form != null) {
            form.getRootForm().setMultiPart(true);
        }
    }

    /** Text shown beside the file input. */
    public ResourceStoreItemField withUploadMessage(String message) {
        uploadMessage.setObject(message);
        return this;
    }

    public boolean hasPendingUpload() {
        return pendingUpload;
    }

    /** Receives the events sent in the page; ignores them unless overridden. */
    @Override
    public void onEvent(IEvent<?> event) {
    }

    /** A sent file is stored and its id becomes the value; with no file the value stays. */
    @Override
    protected void convertInput() {
        FileUpload upload = fileUploadField.getFileUpload();
        if (upload == null) {
            setConvertedInput(getModelObject());
            return;
        }
        try (InputStream content = upload.getInputStream()) {
            setConvertedInput(getResourcesStore().store(upload.getClientFileName(), content));
            pendingUpload = false;
        } catch (IOException e) {
            error(getString("resourceStoreItemField.store.error"));
        }
    }

    private AjaxLink<?> removeLink() {
        return (AjaxLink<?>) get("remove");
    }

    /** Sent to the whole page when a file is picked. */
    public static class ResourceStoreItemFieldAddEvent extends AjaxUIEventImpl {

        public ResourceStoreItemFieldAddEvent(AjaxRequestTarget target) {
            super(target);
        }
    }

    /** Sent to the whole page when the value or the picked file is removed. */
    public static class ResourceStoreItemFieldRemoveEvent extends AjaxUIEventImpl {

        public ResourceStoreItemFieldRemoveEvent(AjaxRequestTarget target) {
            super(target);
        }
    }
}
