// Stand-in for the host's ISAD(G) view of a catalogue record.
package org.nubarchiva.opac.utils.converter.isad;

import java.io.Serializable;

import org.apache.wicket.util.string.Strings;

public class ISADItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;

    public ISADItem(String title) {
        this.title = title;
    }

    /** The title as markup (callers show it unescaped), so the record's text comes escaped; empty when none. */
    public String getTitle() {
        return title == null ? "" : Strings.escapeMarkup(title).toString();
    }
}
