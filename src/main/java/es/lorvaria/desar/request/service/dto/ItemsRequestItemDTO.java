package es.lorvaria.desar.request.service.dto;

import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.lorvaria.desar.request.type.ItemsRequestItemState;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Service DTO for one item of a request, with its own borrow period and state.
 */
public class ItemsRequestItemDTO implements Serializable {

    /** Serial version UID */
    private static final long serialVersionUID = 7295337061437542163L;

    /**
     * The requested item.
     */
    private ItemOpacDTO item;

    /**
     * The date at which the item was borrowed.
     */
    private Date borrowDate;

    /**
     * The date at which the item should be returned.
     */
    private Date returnDateLimit;

    /**
     * The state of the item in the request. New instances start as UNATTENDED.
     */
    private ItemsRequestItemState state = ItemsRequestItemState.UNATTENDED;

    public ItemOpacDTO getItem() {
        return item;
    }

    public void setItem(ItemOpacDTO value) {
        this.item = value;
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

    public ItemsRequestItemState getState() {
        return state;
    }

    public void setState(ItemsRequestItemState value) {
        this.state = value;
    }

    /**
     * Compares every field, so a row taken from a copy of the list (e.g. after the page was
     * serialized) still finds its element.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemsRequestItemDTO that = (ItemsRequestItemDTO) o;
        return Objects.equals(item, that.item)
                && Objects.equals(borrowDate, that.borrowDate)
                && Objects.equals(returnDateLimit, that.returnDateLimit)
                && state == that.state;
    }

    /**
     * Built from exactly the same fields as equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(item, borrowDate, returnDateLimit, state);
    }

    @Override
    public String toString() {
        return "ItemsRequestItemDTO{" +
                "state=" + state +
                ", borrowDate=" + borrowDate +
                ", returnDateLimit=" + returnDateLimit +
                ", item=" + item +
                '}';
    }
}
