// Stand-in for the host framework's radio column: one radio per row inside the enclosing RadioGroup.
package es.aragon.web.wicket.components.table.columns;

import java.io.Serializable;

import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.markup.html.form.Radio;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class RadioColumn<T> extends AbstractColumn<T> {

    private static final long serialVersionUID = 1L;

    private final IModel<?> radioModel;

    public RadioColumn(IModel<?> radioModel) {
        super(new Model<String>(""));
        this.radioModel = radioModel;
    }

    /** The value a row's radio stands for; the group's model gets it when that row is chosen. */
    protected Serializable getModelObjectToken(IModel<T> rowModel) {
        return (Serializable) rowModel.getObject();
    }

    public void populateItem(Item<ICellPopulator<T>> cellItem, String componentId, IModel<T> rowModel) {
        cellItem.add(new RadioPanel(componentId, new Model<Serializable>(getModelObjectToken(rowModel))));
    }

    static class RadioPanel extends Panel {

        private static final long serialVersionUID = 1L;

        RadioPanel(String id, IModel<Serializable> token) {
            super(id);
            add(new Radio<Serializable>("radio", token));
        }
    }
}
