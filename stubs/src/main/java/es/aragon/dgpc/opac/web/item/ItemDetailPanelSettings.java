// Stand-in for the host catalogue's settings of the item detail panel: which of its parts show.
package es.aragon.dgpc.opac.web.item;

import java.io.Serializable;

public class ItemDetailPanelSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean navigationBarVisible = true;

    private boolean showDownloadMetadataFormatArea = true;

    private boolean borrowVisible = true;

    private boolean itemDatesVisible = true;

    public boolean isNavigationBarVisible() {
        return navigationBarVisible;
    }

    public void setNavigationBarVisible(boolean navigationBarVisible) {
        this.navigationBarVisible = navigationBarVisible;
    }

    public boolean isShowDownloadMetadataFormatArea() {
        return showDownloadMetadataFormatArea;
    }

    public void setShowDownloadMetadataFormatArea(boolean showDownloadMetadataFormatArea) {
        this.showDownloadMetadataFormatArea = showDownloadMetadataFormatArea;
    }

    public boolean isBorrowVisible() {
        return borrowVisible;
    }

    public void setBorrowVisible(boolean borrowVisible) {
        this.borrowVisible = borrowVisible;
    }

    public boolean isItemDatesVisible() {
        return itemDatesVisible;
    }

    public void setItemDatesVisible(boolean itemDatesVisible) {
        this.itemDatesVisible = itemDatesVisible;
    }
}
