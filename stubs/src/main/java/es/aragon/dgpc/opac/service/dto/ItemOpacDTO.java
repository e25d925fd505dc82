// Stand-in for the host catalogue's item DTO.
package es.aragon.dgpc.opac.service.dto;

import es.aragon.service.dto.IEntityDTO;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import org.nubarchiva.commons.domain.ItemStateType;
import org.nubarchiva.commons.marc.MarcRecordUtils;

public class ItemOpacDTO implements IEntityDTO, Serializable {

    private static final long serialVersionUID = 1L;

    private Integer idEntity;

    private String signature;

    private String title;

    private DescriptionLevelDTO descriptionLevel;

    private ItemStateType state;

    private String recordCenter;

    private String accessionNumber;

    /** The archive holding the item; the stand-in catalogue records none. */
    private ArchiveDTO archive;

    /** The schema table entry the item is filed under; the stand-in catalogue records none. */
    private SchemaTableDTO superiorLevel;

    @Override
    public Integer getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(Integer idEntity) {
        this.idEntity = idEntity;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DescriptionLevelDTO getDescriptionLevel() {
        return descriptionLevel;
    }

    public void setDescriptionLevel(DescriptionLevelDTO descriptionLevel) {
        this.descriptionLevel = descriptionLevel;
    }

    public ItemStateType getState() {
        return state;
    }

    public void setState(ItemStateType state) {
        this.state = state;
    }

    public String getRecordCenter() {
        return recordCenter;
    }

    public void setRecordCenter(String recordCenter) {
        this.recordCenter = recordCenter;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public ArchiveDTO getArchive() {
        return archive;
    }

    public void setArchive(ArchiveDTO archive) {
        this.archive = archive;
    }

    public SchemaTableDTO getSuperiorLevel() {
        return superiorLevel;
    }

    /** The item's MARC record, built from its fields ("tag$subfield" to value). */
    public Map<String, String> getMarcRecord() {
        return MarcRecordUtils.recordOf(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ItemOpacDTO that = (ItemOpacDTO) o;
        return Objects.equals(idEntity, that.idEntity) && Objects.equals(signature, that.signature)
                && Objects.equals(title, that.title) && Objects.equals(descriptionLevel, that.descriptionLevel)
                && state == that.state && Objects.equals(recordCenter, that.recordCenter)
                && Objects.equals(accessionNumber, that.accessionNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(idEntity, signature, title, descriptionLevel, state, recordCenter, accessionNumber);
    }

    @Override
    public String toString() {
        return "ItemOpacDTO[idEntity=" + idEntity + ", signature=" + signature + ", state=" + state
                + ", recordCenter=" + recordCenter + "]";
    }
}
