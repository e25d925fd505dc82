// Stand-in for the host catalogue's extension point: links a module adds to the head of an item's page.
package web.extension;

import es.aragon.auth.Role;
import es.aragon.dgpc.opac.web.action.request.QueryDef;

import java.util.Optional;
import java.util.Set;

import org.apache.wicket.markup.html.link.Link;

/** Implemented by Spring beans; the item page adds each link built under the given Wicket id. */
public interface ItemHeadLinkExtensionPoint {

    Optional<Link<?>> build(String wicketId, Integer idItem, QueryDef queryDef, Set<Role> userRoles);
}
