/*
 * Modal panel with a localized title that shows the detail of the item whose id is in the model.
 * The content is an ItemDetailPanel built with empty query terms, page 0 and view mode "nv".
 */
package es.lorvaria.desar.request.web.panel.item.modal;

import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.item.ItemDetailPanel;
import es.aragon.dgpc.opac.web.item.ItemDetailPanelSettings;
import es.aragon.dgpc.opac.web.query.QueryBuilder;
import es.aragon.web.wicket.components.modal.TitledModalPanel;

import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

public class ItemDetailModalPanel extends TitledModalPanel<Integer> {

	private static final long serialVersionUID = -5480865600607310331L;

	public ItemDetailModalPanel(String id, IModel<Integer> idItemModel) {
		super(id, idItemModel);
	}
	
	@Override
	public String getHeadTitle(IModel<Integer> idItemModel) {
		return getString("item.detail.title");
	}

	@Override
	public Panel getContentPanel(String id, IModel<Integer> idItemModel) {
		Integer idItem = idItemModel.getObject();
		QueryDef terms = QueryBuilder.build();
		// Turns off the navigation bar, metadata download area, borrow section and item dates, so
		// the modal shows only the item detail itself.
		ItemDetailPanelSettings settings = new ItemDetailPanelSettings();
		settings.setNavigationBarVisible(false);
		settings.setShowDownloadMetadataFormatArea(false);
		settings.setBorrowVisible(false);
		settings.setItemDatesVisible(false);
		
		return new ItemDetailPanel(id, idItem, terms, 0, "nv", settings);
	}

}
