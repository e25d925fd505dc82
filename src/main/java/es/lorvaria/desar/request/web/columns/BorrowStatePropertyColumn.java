package es.lorvaria.desar.request.web.columns;

import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;

import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;

/**
 * Column that shows an item borrow's state through a label chosen by the subclass. populateItem
 * never calls super, so the property expression is not used for display. Sorting still follows the
 * sort property given to the constructor.
 */
public abstract class BorrowStatePropertyColumn extends
        PropertyColumn<ItemBorrowDTO> {

    private static final long serialVersionUID = -8391860531964199862L;

    public BorrowStatePropertyColumn(IModel<String> displayModel,
            String sortProperty, String propertyExpression) {
        super(displayModel, sortProperty, propertyExpression);
    }

    @Override
    public void populateItem(Item<ICellPopulator<ItemBorrowDTO>> item,
            String componentId, IModel<ItemBorrowDTO> model) {
        ItemBorrowDTO itemBorrow = model.getObject();

        // The state is passed on unchecked, so getStateLabel decides how a null state is shown.
        ItemBorrowState state = itemBorrow.getState();

        String value = getStateLabel(state);

        Label statelabel = new Label(componentId, value);

        item.add(statelabel);
    }

    /**
     * Get the value to use in the label for the state to be shown in the cell.
     * 
     * To be implemented.
     * 
     * @param state
     *            The state of the current item borrow
     * @return The label for the state of the item borrow.
     */
    public abstract String getStateLabel(ItemBorrowState state);
}
