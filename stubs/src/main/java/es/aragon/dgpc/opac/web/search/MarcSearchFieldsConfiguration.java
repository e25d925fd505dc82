// Stand-in for the host catalogue's search fields: the MARC tags searched for each field name.
package es.aragon.dgpc.opac.web.search;

import java.util.HashMap;
import java.util.Map;

public class MarcSearchFieldsConfiguration {

    private Map<String, String> marcTags = new HashMap<>();

    /** The tags ("541$e", several comma separated) of the search field; null for an unknown field. */
    public String getMarcTags(String searchField) {
        return marcTags.get(searchField);
    }

    public void setMarcTags(Map<String, String> marcTags) {
        this.marcTags = marcTags;
    }
}
