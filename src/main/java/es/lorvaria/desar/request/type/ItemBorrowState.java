/*
 * Maps each borrow state to a one-letter code and back, and tests whether a state is one of
 * several states given as varargs.
 */
package es.lorvaria.desar.request.type;

public enum ItemBorrowState {

    BORROWED("B"),
    RETURNED("R"),
    NOTRETURNED("N"),    ;
    private String code;

    ItemBorrowState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Scans values() in order. A null or unknown code matches no constant, so the method returns
     * null instead of throwing.
     */
    public static ItemBorrowState getItemBorrowStateByCode(String code) {
        for (ItemBorrowState itemRequestState : ItemBorrowState.values()) {
            if (itemRequestState.code.equals(code)) {
                return itemRequestState;
            }
        }

        return null;
    }

    public boolean in(ItemBorrowState... states) {
        for (ItemBorrowState state : states) {
            if (this.equals(state)) {
                return true;
            }
        }
        return false;
    }
}
