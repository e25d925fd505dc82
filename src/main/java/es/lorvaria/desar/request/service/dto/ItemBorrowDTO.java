/*
 * Carries one borrow of an item between the service layer and its callers: the request that
 * produced it, its state, the item, the record center, the signature and three dates. It is a
 * mutable bean whose setters store values without checks. Its equals, hashCode and toString all
 * cover the same nine fields, so two instances are equal only when every field matches.
 */
package es.lorvaria.desar.request.service.dto;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.service.dto.IEntityDTO;
import es.lorvaria.desar.request.type.ItemBorrowState;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Service entity DTO for Item Borrows.
 */
public class ItemBorrowDTO implements Serializable, IEntityDTO {

    /** Serial version UID */
    private static final long serialVersionUID = 4116953080597688005L;

    /**
     * Entity identifier.
     */
    private Integer idEntity;

    /**
     * The request which has generated this borrow.
     */
    private ItemsRequestDTO request;

    /**
     * The state of the borrow.
     */
    private ItemBorrowState state;

    /**
     * The borrowed item.
     */
    private ItemOpacDTO item;
    
    /**
     * Held as free text; nothing here checks or normalises it, and it takes part in equals and
     * hashCode like every other field.
     */
    private String recordCenter;

    /**
     * The signature of the item as collected in the request.
     */
    private String signature;

    /**
     * The date at which the item was borrowed.
     */
    private Date borrowDate;

    /**
     * The date at which the item should be returned.
     */
    private Date returnDateLimit;

    /**
     * The date at which the item was returned.
     */
    private Date returnDate;

    public Integer getIdEntity() {
        return idEntity;
    }

    public void setIdEntity(Integer value) {
        this.idEntity = value;
    }

    public ItemsRequestDTO getRequest() {
        return request;
    }

    public void setRequest(ItemsRequestDTO value) {
        this.request = value;
    }

    public ItemBorrowState getState() {
        return state;
    }

    public void setState(ItemBorrowState value) {
        this.state = value;
    }

    public ItemOpacDTO getItem() {
        return item;
    }

    public void setItem(ItemOpacDTO value) {
        this.item = value;
    }

    public String getRecordCenter() {
        return recordCenter;
    }

    public void setRecordCenter(String value) {
        this.recordCenter = value;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }

    public Date getBorrowDate() {
        return borrowDate;
    }

    public void setBorrowDate(Date value) {
        this.borrowDate = value;
    }

    public Date getReturnDateLimit() {
        return returnDateLimit;
    }

    public void setReturnDateLimit(Date value) {
        this.returnDateLimit = value;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date value) {
        this.returnDate = value;
    }

    /**
     * Compares field by field: request and item use their own equals, and state uses ==, so it
     * matches only when both hold the same instance or both are null. The getClass test means a
     * subclass instance never equals a base-class instance, even with identical fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemBorrowDTO that = (ItemBorrowDTO) o;
        return Objects.equals(idEntity, that.idEntity)
                && Objects.equals(request, that.request)
                && state == that.state
                && Objects.equals(item, that.item)
                && Objects.equals(recordCenter, that.recordCenter)
                && Objects.equals(signature, that.signature)
                && Objects.equals(borrowDate, that.borrowDate)
                && Objects.equals(returnDateLimit, that.returnDateLimit)
                && Objects.equals(returnDate, that.returnDate);
    }

    /**
     * Hashes the same nine fields that equals compares, which keeps the two consistent. Every
     * field is mutable, so changing one after the object is put in a HashSet or used as a HashMap
     * key changes its hash, and the entry can then no longer be found.
     */
    @Override
    public int hashCode() {
        return Objects.hash(idEntity, request, state, item, recordCenter, signature, borrowDate, returnDateLimit, returnDate);
    }

    /**
     * Prints item last and embeds the full toString of the request and the item, so the output
     * grows with those objects.
     */
    @Override
    public String toString() {
        return "ItemBorrowDTO{" +
                "idEntity=" + idEntity +
                ", request=" + request +
                ", state=" + state +
                ", recordCenter='" + recordCenter + '\'' +
                ", signature='" + signature + '\'' +
                ", borrowDate=" + borrowDate +
                ", returnDateLimit=" + returnDateLimit +
                ", returnDate=" + returnDate +
                ", item=" + item +
                '}';
    }
}
