package es.lorvaria.desar.request.web.action.borrow;

import java.io.Serializable;

/**
 * This object represent a SearchTerm type enum. To use in BorrowQueryDef
 */
public enum BorrowSearchTermType implements Serializable {

    /**
     * Search text term type
     */
    SEARCH_TEXT,

    /**
     * Department term type
     */
    DEPARTMENT,

    /**
     * From borrow date term type
     */
    FROM_BORROW_DATE,

    /**
     * To borrow date term type
     */
    TO_BORROW_DATE,

    /**
     * From return date term type
     */
    FROM_RETURN_DATE,

    /**
     * To return date term type
     */
    TO_RETURN_DATE,

    /**
     * From return limit date term type
     */
    FROM_RETURN_DATE_LIMIT,

    /**
     * To return limit date term type
     */
    TO_RETURN_DATE_LIMIT,

    /**
     * State term type
     */
    STATE,

    /**
     * Petitioner term type
     */
    PETITIONER,

    /**
     * Priority term type
     */
    PRIORITY,

    /**
     * RecordCenter term type
     */
    RECORD_CENTER,

    /**
     * ItemRequestType term type
     */
    TYPE,

    /**
     * From date request term type
     */
    FROM_REQUEST_DATE,

    /**
     * To date request term type
     */
    TO_REQUEST_DATE
}
