// Stand-in for the host catalogue's description level of an item (fonds, file, document...).
package es.aragon.dgpc.opac.service.dto;

import java.io.Serializable;
import java.util.Objects;

public class DescriptionLevelDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shortDesc;

    public DescriptionLevelDTO() {
    }

    public DescriptionLevelDTO(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DescriptionLevelDTO && Objects.equals(shortDesc, ((DescriptionLevelDTO) o).shortDesc);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(shortDesc);
    }

    @Override
    public String toString() {
        return shortDesc;
    }
}
