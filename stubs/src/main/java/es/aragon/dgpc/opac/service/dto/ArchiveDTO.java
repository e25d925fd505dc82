// Stand-in for the host catalogue's archive DTO: the archive that holds an item.
package es.aragon.dgpc.opac.service.dto;

import java.io.Serializable;

public class ArchiveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String archive;

    public ArchiveDTO(String archive) {
        this.archive = archive;
    }

    /** The archive's name. */
    public String getArchive() {
        return archive;
    }
}
