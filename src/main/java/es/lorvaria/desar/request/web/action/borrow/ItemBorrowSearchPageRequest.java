package es.lorvaria.desar.request.web.action.borrow;

import java.io.Serializable;

import org.nubarchiva.commons.web.wicket.director.IActionRequest;

/**
 * 
 * Clase request de buscador de préstamos
 * 
 */
public class ItemBorrowSearchPageRequest implements IActionRequest, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * May be null (borrow panel of the item page); the page parameters codec copes with it.
     */
    final private BorrowQueryDef terms;

    public ItemBorrowSearchPageRequest(BorrowQueryDef terms) {
        super();
        this.terms = terms;
    }

    public BorrowQueryDef getTerms() {
        return terms;
    }

    @Override
    public String toString() {
        return "ItemBorrowSearchPageRequest [terms=" + terms + "]";
    }

}
