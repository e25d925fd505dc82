/*
 * Maps each request type to a one-letter code and back. The lookup scans values() and returns null
 * for a null or unknown code.
 */
package es.lorvaria.desar.request.type;

public enum ItemsRequestType {
    BORROW("B"),
    REQUEST("R"),
    EXTERNAL_REQUEST("E");

    private String code;

    ItemsRequestType(String code) {
        this.code = code;

    }

    public String getCode() {
        return code;
    }

    public static ItemsRequestType getItemRequestTypeByCode(String code) {
        for (ItemsRequestType itemRequestType : ItemsRequestType.values()) {
            if (itemRequestType.code.equals(code)) {
                return itemRequestType;
            }
        }

        return null;
    }

}
