// Stand-in for the host catalogue's builder of an item's reference code (shown as its signature).
package es.aragon.dgpc.opac.service;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;

public class ReferenceCodeBuilderItemAdaptor {

    /** The item's signature; null for no item. */
    public String getReferenceCode(ItemOpacDTO item) {
        return item == null ? null : item.getSignature();
    }
}
