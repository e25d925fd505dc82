// Stand-in for the host framework's date column: the property's date written with a pattern, sortable.
package es.aragon.web.wicket.components.table.columns;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class DatePropertyColumn<T> extends PropertyColumn<T> {

    private static final long serialVersionUID = 1L;

    private final String datePattern;

    public DatePropertyColumn(IModel<String> displayModel, String sortProperty, String propertyExpression,
            String datePattern) {
        super(displayModel, sortProperty, propertyExpression);
        this.datePattern = datePattern;
    }

    @Override
    public void populateItem(Item<ICellPopulator<T>> item, String componentId, IModel<T> rowModel) {
        Object value = createLabelModel(rowModel).getObject();
        String text = value instanceof Date ? new SimpleDateFormat(datePattern).format((Date) value) : "";
        item.add(new Label(componentId, Model.of(text)));
    }
}
