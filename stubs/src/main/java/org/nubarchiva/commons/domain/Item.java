// Stand-in for the host catalogue's item (a described unit of the archive), mapped in Item.hbm.xml.
package org.nubarchiva.commons.domain;

import java.io.Serializable;

public class Item implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer idItem;

    private String signature;

    private String title;

    /** Short code of the description level (e.g. "CA", "EX", "DO"). */
    private String descriptionLevel;

    private ItemStateType state;

    private String recordCenter;

    private String accessionNumber;

    public Integer getIdItem() {
        return idItem;
    }

    public void setIdItem(Integer idItem) {
        this.idItem = idItem;
    }

    /** The same identifier under the framework's entity name. */
    public Integer getIdEntity() {
        return idItem;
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

    public String getDescriptionLevel() {
        return descriptionLevel;
    }

    public void setDescriptionLevel(String descriptionLevel) {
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

    @Override
    public String toString() {
        return "Item[idItem=" + idItem + ", signature=" + signature + ", state=" + state + "]";
    }
}
