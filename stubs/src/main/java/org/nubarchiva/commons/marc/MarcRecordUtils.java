// Stand-in for the host's MARC record helpers; a catalogue item's record maps "tag$subfield" to the value.
package org.nubarchiva.commons.marc;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MarcRecordUtils {

    /** The MARC field of each item property: signature, title, description level, accession number, record center. */
    private static final Map<String, String> PROPERTIES = new LinkedHashMap<>();

    static {
        PROPERTIES.put("090$a", "signature");
        PROPERTIES.put("245$a", "title");
        PROPERTIES.put("351$c", "descriptionLevel");
        PROPERTIES.put("541$e", "accessionNumber");
        PROPERTIES.put("852$a", "recordCenter");
    }

    private MarcRecordUtils() {
    }

    /** The item property held under the tag ("541$e"), or null for a tag the catalogue does not use. */
    public static String propertyOf(String tag) {
        return PROPERTIES.get(tag);
    }

    /** The MARC record of an item: its non-empty fields under their tags, in tag order. */
    public static Map<String, String> recordOf(ItemOpacDTO item) {
        String[] values = { item.getSignature(), item.getTitle(),
            item.getDescriptionLevel() == null ? null : item.getDescriptionLevel().getShortDesc(),
            item.getAccessionNumber(), item.getRecordCenter() };
        Map<String, String> record = new LinkedHashMap<>();
        int i = 0;
        for (String tag : PROPERTIES.keySet()) {
            if (values[i] != null && !values[i].isEmpty()) {
                record.put(tag, values[i]);
            }
            i++;
        }
        return Collections.unmodifiableMap(record);
    }

    /** The values of the record's fields under the label: a tag ("090", every subfield) or a "tag$subfield". */
    public static List<String> getLabelValues(Map<String, String> marcRecord, String label) {
        List<String> values = new ArrayList<>();
        if (marcRecord != null) {
            for (Map.Entry<String, String> field : marcRecord.entrySet()) {
                if (field.getKey().equals(label) || field.getKey().startsWith(label + "$")) {
                    values.add(field.getValue());
                }
            }
        }
        return values;
    }
}
