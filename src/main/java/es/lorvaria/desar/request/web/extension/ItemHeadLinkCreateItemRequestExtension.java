/*
 * Adds a link to an item's header that starts a new request, prefilled with that item when the
 * search has no selection. build always returns a link, and whether it shows is left to
 * linkVisibility. The link is shown only if the user passes the inherited permission check and the
 * item's description level short code is in the configured allowed list. Just before the request
 * is created, if the query has zero selected items, the item is fetched again and appended to the
 * request as an UNATTENDED entry.
 */
package es.lorvaria.desar.request.web.extension;

import es.aragon.auth.Role;
import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.DescriptionLevelDTO;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.session.SearchHistory;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.type.ItemsRequestItemState;
import es.lorvaria.desar.request.web.panel.modal.NewRequestLink;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.springframework.stereotype.Component;

import web.extension.ItemHeadLinkExtensionPoint;

/**
 * Se integra en la vista del objeto para crear un elemento de una solicitud.
 */
@Component
public class ItemHeadLinkCreateItemRequestExtension implements ItemHeadLinkExtensionPoint {

    @Override
    public Optional<Link<?>> build(String wicketId, Integer idItem, QueryDef queryDef, Set<Role> userRoles) {
        // Never empty: hiding the link is handled inside the link itself, not by returning
        // Optional.empty().
        return Optional.of(new ItemNewRequestLink(wicketId, userRoles, queryDef, idItem));
    }

    /**
     * Extends the generic request link with an item-level visibility rule and a hook that seeds
     * the request with this item.
     */
    private static class ItemNewRequestLink extends NewRequestLink {

        @SpringBean
        private SearchHistory searchHistory;

        @SpringBean
        private ItemOpacService itemService;

        /**
         * The query is kept so the selection count in the search history can be read when the
         * request is about to be created.
         */
        private final QueryDef queryDef;
        private final Integer idItem;

        public ItemNewRequestLink(String wicketId, Set<Role> userRoles, QueryDef queryDef, Integer idItem) {
            super(wicketId, userRoles, queryDef);
            this.queryDef = queryDef;
            this.idItem = idItem;
        }

        @Override
        protected boolean linkVisibility(Set<Role> userRoles) {
            // Both checks must hold, and canBeBorrowed is evaluated only when the permission check
            // passes.
            return userHasPermissions(userRoles) && canBeBorrowed();
        }

        private boolean canBeBorrowed() {
            List<String> allowedDescriptionLevels = this.nubaSetting.getValueAsListOfString(RequestSettingProperty.REQUEST_ALLOWED_DESCRIPTION_LEVELS);

            // A null at any step, whether no item, no description level or no short code, yields
            // false. For example, if the allowed list is ["A","B"] and the item's short code is
            // "C", the result is false and the link stays hidden.
            return Optional.ofNullable(this.itemService.getItem(idItem))
                .map(ItemOpacDTO::getDescriptionLevel)
                .map(DescriptionLevelDTO::getShortDesc)
                .map(allowedDescriptionLevels::contains)
                .orElse(false);
        }

        @Override
        protected void onBeforeCreateRequest(IModel<ItemsRequestDTO> model) {

            // When the search has one or more selected items, this hook adds nothing.
            if (notSelectedItems()) {

                ItemOpacDTO itemDTO = this.itemService.getItem(idItem);

                ItemsRequestItemDTO itemsRequestItemDTO = new ItemsRequestItemDTO();

                itemsRequestItemDTO.setItem(itemDTO);
                itemsRequestItemDTO.setState(ItemsRequestItemState.UNATTENDED);

                // Appends to the list already held by the request model, so that list must be
                // non-null at this point.
                model.getObject().getItems().add(itemsRequestItemDTO);
            }
        }

        private boolean notSelectedItems() {
            return this.searchHistory.countSelectedItems(queryDef) == 0;
        }
    }

}
