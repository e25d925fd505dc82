package es.lorvaria.desar.request.web.action.borrow;

import es.aragon.web.wicket.template.FormMode;

import java.io.Serializable;

/**
 * This object represent a request of details page of ItemBorrow. It
 * contains all information about a ItemBorrow for be loaded in the show or
 * edit page.
 */
public class ItemBorrowDetailsPageRequest extends ItemBorrowSearchPageRequest implements Serializable {

    /**
     * The serial version
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id of the entity
     */
    private Integer idEntity;

    /**
     * The title of the page
     */
    private String title;

    /**
     * The form mode
     */
    private FormMode formMode;

    /**
     * Constructor
     * @param terms - The terms of search
     */
    public ItemBorrowDetailsPageRequest(BorrowQueryDef terms) {
        // The search terms go to the superclass so that the details page keeps the query it was
        // opened from.
        super(terms);
    }

    /**
     * @return Returns the idEntity.
     */
    public Integer getIdEntity() {
        // Stays null until setIdEntity is called; the constructor does not set it.
        return idEntity;
    }

    /**
     * @param idEntity The idEntity to set.
     */
    public void setIdEntity(Integer idEntity) {
        this.idEntity = idEntity;
    }

    /**
     * @return Returns the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title to set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return Returns the formMode.
     */
    public FormMode getFormMode() {
        return formMode;
    }

    /**
     * @param formMode The formMode to set.
     */
    public void setFormMode(FormMode formMode) {
        this.formMode = formMode;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints only the three fields declared here. The inherited search terms are left out, and
        // the label reads ShowDetailsPageRequest, not the class name.
        StringBuilder builder = new StringBuilder();
        builder.append("ShowDetailsPageRequest [idEntity=");
        builder.append(idEntity);
        builder.append(", title=");
        builder.append(title);
        builder.append(", formMode=");
        builder.append(formMode);
        builder.append("]");
        return builder.toString();
    }
}
