package es.lorvaria.desar.request.service.dto.borrow;

/**
 * Input for getLastBorrowFromItem: the id of the item whose newest borrow is wanted.
 */
public class GetLastBorrowFromItemRequestDTO {
    private final Integer idItem;

    public GetLastBorrowFromItemRequestDTO(Integer idItem) {
        this.idItem = idItem;
    }

    public Integer getIdItem() {
        return idItem;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetLastBorrowFromItemRequestDTO [idItem=");
        builder.append(idItem);
        builder.append("]");
        return builder.toString();
    }
}
