// Stand-in for the host's converter of MARC records to their ISAD(G) view.
package org.nubarchiva.opac.utils.converter.isad;

import java.util.List;
import java.util.Map;

import org.nubarchiva.commons.marc.MarcRecordUtils;

public class ISADItemFactory {

    /** The ISAD view of the record: its title is the MARC title (245). */
    public ISADItem build(Map<String, String> marcRecord) {
        List<String> titles = MarcRecordUtils.getLabelValues(marcRecord, "245");
        return new ISADItem(titles.isEmpty() ? null : String.join(" ", titles));
    }
}
