package es.lorvaria.desar.request.web.columns;

import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;

import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;

/**
 * Column that shows a request's type through a label chosen by the subclass. The whole DTO is
 * passed, so the label can combine several fields. The property expression is not used for display
 * because super.populateItem is never called.
 */
public abstract class RequestTypePropertyColumn extends
        PropertyColumn<ItemsRequestDTO> {

	private static final long serialVersionUID = 4809558353598636849L;

	public RequestTypePropertyColumn(IModel<String> displayModel,
            String sortProperty, String propertyExpression) {
        super(displayModel, sortProperty, propertyExpression);
    }

    @Override
    public void populateItem(Item<ICellPopulator<ItemsRequestDTO>> item,
            String componentId, IModel<ItemsRequestDTO> model) {
        ItemsRequestDTO itemsRequest = model.getObject();

        String value = getTypeLabel(itemsRequest);

        Label typeLabel = new Label(componentId, value);

        item.add(typeLabel);
    }

    /**
     * Get the type of request, and return as a text to write in the cell.
     * 
     * To be implemented.
     * 
     * @param dto
     *            The current request
     * @return The label for the type of the request.
     */
    public abstract String getTypeLabel(ItemsRequestDTO dto);
}
