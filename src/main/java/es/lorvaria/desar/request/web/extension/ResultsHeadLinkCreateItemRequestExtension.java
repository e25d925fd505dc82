package es.lorvaria.desar.request.web.extension;

import es.aragon.auth.Role;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.lorvaria.desar.request.web.panel.modal.NewRequestLink;

import java.util.Optional;
import java.util.Set;

import org.apache.wicket.markup.html.link.Link;
import org.springframework.stereotype.Component;

import web.extension.ResultsHeadLinkExtensionPoint;

/**
 * Se integra en la vista de los resultados de búsqueda para crear una nueva solicitud.
 */
@Component
public class ResultsHeadLinkCreateItemRequestExtension implements
        ResultsHeadLinkExtensionPoint {

    @Override
    public Optional<Link<?>> build(String wicketId, QueryDef queryDef, Set<Role> userRoles) {
        // A link is always returned. Visibility and request contents are left to NewRequestLink,
        // which gets the current query and the user's roles.
        return Optional.of(new NewRequestLink(wicketId, userRoles, queryDef));
    }
}
