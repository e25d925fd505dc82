package es.lorvaria.desar.request.web.columns;

import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;

import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;

/**
 * Column that shows a request's state through a label chosen by the subclass. The whole DTO is
 * passed, so the label can combine several fields. The property expression is not used for display
 * because super.populateItem is never called.
 */
public abstract class RequestStatePropertyColumn extends
        PropertyColumn<ItemsRequestDTO> {

	private static final long serialVersionUID = 1L;

	public RequestStatePropertyColumn(IModel<String> displayModel,
            String sortProperty, String propertyExpression) {
        super(displayModel, sortProperty, propertyExpression);
    }

    @Override
    public void populateItem(Item<ICellPopulator<ItemsRequestDTO>> item,
            String componentId, IModel<ItemsRequestDTO> model) {
        ItemsRequestDTO itemsRequest = model.getObject();

        String value = getStateLabel(itemsRequest);

        Label statelabel = new Label(componentId, value);

        item.add(statelabel);
    }

    /**
     * Get the value to use in the label for the state to be shown in the cell.
     * 
     * To be implemented.
     * 
     * @param itemsRequest
     *            The current request
     * @return The label for the state of the request.
     */
    public abstract String getStateLabel(ItemsRequestDTO itemsRequest);
}
