// Stand-in for the host catalogue search engine's hit: one catalogue item.
package es.aragon.dgpc.opac.sengine;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;

import java.io.Serializable;

public class SearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ItemOpacDTO item;

    public SearchResult(ItemOpacDTO item) {
        this.item = item;
    }

    public Integer getIdItem() {
        return item.getIdEntity();
    }

    public ItemOpacDTO getItem() {
        return item;
    }
}
