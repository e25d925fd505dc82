package es.lorvaria.desar.request.service;

import es.aragon.service.ServiceException;

/**
 * Service exception carrying one ItemsRequestServiceExceptionKey. Callers can branch on the enum
 * instead of comparing message text.
 */
public class ItemsRequestServiceException extends ServiceException {
    /** serialVersionUID */
    private static final long serialVersionUID = -6950949658682864951L;

    /** Error key */
    private final ItemsRequestServiceExceptionKey itemsRequestServiceExceptionEnum;

    /** Exception keys enum */
    public enum ItemsRequestServiceExceptionKey {

    	/**
    	 * The names in parentheses in each description are the values the message expects as
    	 * parameters, such as itemsRequestIdEntity here.
    	 */
    	ITEMS_REQUEST_SERVICE_NOT_RESOLVED_BECAUSE_OF_BORROWED_OR_NOTRETURNED_OR_EXPURGED_ITEMS_OR_RECEIVED_ITEMS(
                "ItemsRequestService.requestCannotBeResolved",
                "No se ha podido guardar la solicitud, ya que existen elementos expurgados, remitidos, previamente prestados o no devueltos (itemsRequestIdEntity)."),

        ITEMS_REQUEST_SERVICE_ITEMS_REQUEST_NOT_FOUND(
                "ItemsRequestService.requestNotFound",
                "No se ha encontrado la entidad aportadora (itemsRequestIdEntity)."),

        /**
         * Expects two message parameters: the request id and the number of borrows.
         */
        ITEMS_REQUEST_SERVICE_REQUEST_NOT_DELETABLE_BECAUSE_OF_RELATED_BORROWS(
                "ItemsRequestService.notDeletableRequestBecauseOfRelatedBorrows",
                "La solicitud no se puede borrar, ya que tiene préstamos realizados (requestIdEntity, numBorrows)."),

        /**
         * The description names no parameters, so this key can be thrown with none.
         */
        ITEMS_REQUEST_SERVICE_ITEM_NOT_DELETABLE_BECAUSE_HAS_REQUESTS(
                "ItemsRequestService.notDeletableItemBecauseHasRequests",
                "La descripción no se puede borrar porque se tiene asociadas consultas o préstamos."),

        /**
         * Also has no parameters in its description. The message does not say which items failed
         * the check.
         */
        ITEMS_REQUEST_SERVICE_NOT_AUTHORIZED(
                "ItemsRequestService.notAuthorized",
                "El usuario que ha solicitado el préstamo no tiene permiso de accesso sobre algunos de los elementos solicitados");


        /** Exception key */
        private final String resourceKey;

        /**
         * Constructor with parameters
         * 
         * @param resourceKey
         *            resource key
         * @param description
         *            exception description
         */
        private ItemsRequestServiceExceptionKey(String resourceKey,
                String description) {
            this.resourceKey = resourceKey;
        }

        /**
         * Gets the resource key of the property that represents this
         * exception's message
         * 
         * @return the key
         */
        public String getResourceKey() {
            return this.resourceKey;
        }
    }

    /**
     * Constructor with parameters.
     * 
     * @param itemsRequestServiceExceptionEnum
     *            Exception key
     * @param parameters
     *            Dynamic values for the message
     */
    public ItemsRequestServiceException(
            ItemsRequestServiceExceptionKey itemsRequestServiceExceptionEnum,
            Object... parameters) {
        // Only the resource key reaches ServiceException. The enum is kept in this class so
        // getRequestServiceExceptionEnum can return it.
        super(itemsRequestServiceExceptionEnum.getResourceKey(), parameters);
        this.itemsRequestServiceExceptionEnum = itemsRequestServiceExceptionEnum;
    }

    /**
     * Constructor with parameters.
     * 
     * @param itemsRequestServiceExceptionEnum
     *            Exception key
     * @param cause
     *            Exception cause
     * @param parameters
     *            Dynamic values for the message
     */
    public ItemsRequestServiceException(
            ItemsRequestServiceExceptionKey itemsRequestServiceExceptionEnum,
            Throwable cause, Object... parameters) {
        // Same as the other constructor, but keeps the underlying cause.
        super(itemsRequestServiceExceptionEnum.getResourceKey(), cause, parameters);
        this.itemsRequestServiceExceptionEnum = itemsRequestServiceExceptionEnum;
    }

    /**
     * Gets exception key
     * 
     * @return the exception key
     */
    public ItemsRequestServiceExceptionKey getRequestServiceExceptionEnum() {
        return this.itemsRequestServiceExceptionEnum;
    }
}
