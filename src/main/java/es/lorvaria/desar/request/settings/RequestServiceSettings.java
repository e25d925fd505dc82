/*
 * Declares the request service's configuration keys as typed NubaProperty constants, each built
 * once from a string key and a default value.
 */
package es.lorvaria.desar.request.settings;

import org.nubarchiva.core.settings.NubaProperty;

public class RequestServiceSettings {

    /**
     * Boolean under key request.externalRequestAsBorrow, off by default.
     */
    public static final NubaProperty<Boolean> REQUEST_EXTERNAL_REQUEST_AS_BORROW = new NubaProperty.Builder<Boolean>("request.externalRequestAsBorrow")
            .defaultValue(false)
            .build();
    /**
     * Boolean under key request.api.automaticItemsAssociation, off by default.
     */
    public static final NubaProperty<Boolean> REQUEST_API_AUTOMATIC_ITEMS_ASSOCIATIONS = new NubaProperty.Builder<Boolean>("request.api.automaticItemsAssociation")
            .defaultValue(false)
            .build();
    /**
     * Integer under key request.api.maxItemsAssociation, with 100 as the default.
     */
    public static final NubaProperty<Integer> REQUEST_API_MAX_ITEMS_ASSOCIATIONS = new NubaProperty.Builder<Integer>("request.api.maxItemsAssociation")
            .defaultValue(100)
            .build();
}
