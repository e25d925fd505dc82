/*
 * Fixes SearchTerm's key type to BorrowSearchTermType. Because equals compares classes, it never
 * equals a RequestSearchTerm with the same key and value.
 */
package es.lorvaria.desar.request.web.action.borrow;

import es.lorvaria.desar.request.web.action.SearchTerm;

/**
 * One search term of a {@link BorrowQueryDef}.
 */
public class BorrowSearchTerm extends SearchTerm<BorrowSearchTermType> {

    private static final long serialVersionUID = 1L;

    public BorrowSearchTerm(BorrowSearchTermType key, String value) {
        super(key, value);
    }
}
