/*
 * Maps the state of a single item within a request to a one-letter code and back, and tests
 * membership in a varargs list of states.
 */
package es.lorvaria.desar.request.type;

public enum ItemsRequestItemState {
    UNATTENDED("A"),
    BORROWED("B"),
    REJECTED("R");

    private String code;

    ItemsRequestItemState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Linear scan over values() that returns null for a null or unknown code. Codes are unique
     * only within this enum: B also stands for ItemBorrowState.BORROWED.
     */
    public static ItemsRequestItemState getItemsRequestItemStateByCode(String code) {
        for (ItemsRequestItemState itemsRequest : ItemsRequestItemState.values()) {
            if (itemsRequest.code.equals(code)) {
                return itemsRequest;
            }
        }

        return null;
    }

    public boolean in(ItemsRequestItemState... states) {
        for (ItemsRequestItemState state : states) {
            if (this.equals(state)) {
                return true;
            }
        }
        return false;
    }
}
