/*
 * Maps each request state to a code of one or two letters and back, and tests membership in a
 * varargs list of states.
 */
package es.lorvaria.desar.request.type;

public enum ItemsRequestState {

    REQUESTED("RQ"),
    ACCEPTED("A"),
    REJECTED("RJ"),
    RESOLVED("RS"),    ;

    private String code;

    ItemsRequestState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Codes are compared exactly and case-sensitively, so rq, an unknown code or null all return
     * null.
     */
    public static ItemsRequestState getItemRequestStateByCode(String code) {
        for (ItemsRequestState itemsRequest : ItemsRequestState.values()) {
            if (itemsRequest.code.equals(code)) {
                return itemsRequest;
            }
        }

        return null;
    }

    public boolean in(ItemsRequestState... states) {
        for (ItemsRequestState state : states) {
            if (this.equals(state)) {
                return true;
            }
        }
        return false;
    }
}
