// Stand-in for the catalogue's schema table entry (an item of the table of contents: its parent, description level and name),
// mapped to the SCHEMA_TABLE table.
package es.aragon.dgpc.opac.service.dto;

import java.io.Serializable;

public class SchemaTableDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer idItem;

    private Integer idParent;

    private String shortDescription;

    private String nameLevel;

    public Integer getIdItem() {
        return idItem;
    }

    public void setIdItem(Integer idItem) {
        this.idItem = idItem;
    }

    public Integer getIdParent() {
        return idParent;
    }

    public void setIdParent(Integer idParent) {
        this.idParent = idParent;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getNameLevel() {
        return nameLevel;
    }

    public void setNameLevel(String nameLevel) {
        this.nameLevel = nameLevel;
    }
}
