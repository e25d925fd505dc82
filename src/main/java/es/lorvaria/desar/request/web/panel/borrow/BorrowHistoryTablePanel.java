/*
 * Builds a Wicket panel that lists the borrow history of the borrow held in its model. The panel
 * shows a paged table with petitioner, borrow date, return date and priority columns, plus a
 * heading label. The data provider reads the model on every count and page request and passes it
 * to the item borrow service. Page size comes from the OPAC settings bean.
 */
package es.lorvaria.desar.request.web.panel.borrow;

import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.web.wicket.components.table.BaseDataTable;
import es.aragon.web.wicket.components.table.util.AbstractEntitiesProvider;
import es.lorvaria.desar.request.service.IItemBorrowService;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;

import java.text.SimpleDateFormat;
import java.util.Iterator;

import org.apache.wicket.Component;
import org.apache.wicket.extensions.markup.html.repeater.data.grid.ICellPopulator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.ISortableDataProvider;
import org.apache.wicket.extensions.markup.html.repeater.data.table.PropertyColumn;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Panel with one table to show all the history borrows from one {@code Item}
 * 
 */
public class BorrowHistoryTablePanel extends Panel {

	/**
	 * Injected through Wicket's Spring integration; only the data provider uses it.
	 */
	@SpringBean
	private IItemBorrowService itemBorrowService;
	
	@SpringBean
	private OPACSettings opacSettings;
	
	/**
	 * BorrowHistoryTablePanel's constructor
	 * 
	 * @param id
	 * @param model
	 */
	public BorrowHistoryTablePanel(String id, IModel<ItemBorrowDTO> model) {
		super(id, model);
		// Children can only be added once super(...) has run.
		createBorrowHistoryTableAndAddToPanel(model);
	}

	private void createBorrowHistoryTableAndAddToPanel(final IModel<ItemBorrowDTO> model) {
		// The first three columns build their label text by hand; the last resolves its value
		// through a property path.
		IColumn[] columns = {
				//ITEM BORROW PETITIONER
				new AbstractColumn<ItemBorrowDTO>(new ResourceModel("item.borrow.history.petitioner.header.label")) {
					private static final long serialVersionUID = 1L;
					@Override
					public void populateItem(Item<ICellPopulator<ItemBorrowDTO>> cellItem, String componentId, final IModel<ItemBorrowDTO> rowModel) {
						ItemBorrowDTO itemBorrowDTO = rowModel.getObject();	
						// Assumes each row's request is non-null.
						String petitioner = itemBorrowDTO.getRequest().getPetitioner();						
						cellItem.add(new Label(componentId,new Model(petitioner)));	
					}
				},
				// BORROW DATE
				new AbstractColumn<ItemBorrowDTO>(new ResourceModel("item.borrow.history.borrowDate.header.label")) {
					private static final long serialVersionUID = 1L;

					@Override
					public void populateItem(Item<ICellPopulator<ItemBorrowDTO>> cellItem, String componentId, final IModel<ItemBorrowDTO> rowModel) {
						ItemBorrowDTO itemBorrowDTO = rowModel.getObject();						
						// A new formatter per cell avoids sharing SimpleDateFormat, which is not
						// thread-safe. It prints a zero-padded day and month and a four-digit
						// year, and a null date gives an empty cell.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
						String strBorrowDate = (itemBorrowDTO.getBorrowDate()!=null) ? simpleDateFormat.format(itemBorrowDTO.getBorrowDate()) : "";	
						cellItem.add(new Label(componentId,new Model(strBorrowDate)));	
					}
				},
				// RETURN DATE
				new AbstractColumn<ItemBorrowDTO>(new ResourceModel("item.borrow.history.returnDate.header.label")) {
					private static final long serialVersionUID = 1L;

					@Override
					public void populateItem(Item<ICellPopulator<ItemBorrowDTO>> cellItem, String componentId, final IModel<ItemBorrowDTO> rowModel) {
						ItemBorrowDTO itemBorrowDTO = rowModel.getObject();					
						// Uses the same format and the same empty-on-null rule as the borrow date
						// column.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
						String strReturnDate = (itemBorrowDTO.getReturnDate()!=null) ? simpleDateFormat.format(itemBorrowDTO.getReturnDate()) : "";							
						cellItem.add(new Label(componentId,new Model(strReturnDate)));	
					}
				},
				// PRIORITY
				new PropertyColumn<>(new ResourceModel("item.borrow.history.priority.header.label"), "request.priority")	
		};
		
		ISortableDataProvider<ItemBorrowDTO> dataProvider = new AbstractEntitiesProvider<ItemBorrowDTO>() {
			@Override
			public int size() {
				// The model is read on each call rather than captured, so replacing its object
				// changes which history is counted.
				return itemBorrowService.countBorrowsHistoryFromItem(model.getObject());
			}
			@Override
			public Iterator<ItemBorrowDTO> iterator(String orderBy, boolean isAscending, int first, int count) {
				// The sort arguments are ignored: only the page offset and count reach the
				// service, so rows come in the service's order.
				return itemBorrowService.getBorrowsHistoryFromItem(model.getObject(), first, count).iterator();
			}			
		};	
		
		int rowsPerPage = opacSettings.getRowsPerPage();
		BaseDataTable<ItemBorrowDTO> dt = new BaseDataTable<>("table", columns, dataProvider, rowsPerPage);
		add(dt);		
		add(new Label("historyLabel", new ResourceModel("request.history.label")));
	}

}
