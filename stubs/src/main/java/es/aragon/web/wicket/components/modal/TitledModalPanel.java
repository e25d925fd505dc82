// Stand-in for the host framework's modal content with a head title over a content panel.
package es.aragon.web.wicket.components.modal;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.model.IModel;

public abstract class TitledModalPanel<T> extends Panel {

    private static final long serialVersionUID = 1L;

    public TitledModalPanel(String id, IModel<T> model) {
        super(id, model);
        setOutputMarkupId(true);
        add(new Label("headTitle", new AbstractReadOnlyModel<String>() {

            private static final long serialVersionUID = 1L;

            @Override
            public String getObject() {
                return getHeadTitle(getModel());
            }
        }));
    }

    @SuppressWarnings("unchecked")
    public IModel<T> getModel() {
        return (IModel<T>) getDefaultModel();
    }

    @Override
    protected void onBeforeRender() {
        // The content is built once, on the first render, when the subclass is fully constructed.
        if (get("content") == null) {
            add(getContentPanel("content", getModel()));
        }
        super.onBeforeRender();
    }

    public abstract String getHeadTitle(IModel<T> model);

    public abstract Panel getContentPanel(String id, IModel<T> model);
}
