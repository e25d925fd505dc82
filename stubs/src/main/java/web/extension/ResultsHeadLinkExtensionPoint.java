// Stand-in for the host catalogue's extension point: links a module adds to the head of the search results.
package web.extension;

import es.aragon.auth.Role;
import es.aragon.dgpc.opac.web.action.request.QueryDef;

import java.util.Optional;
import java.util.Set;

import org.apache.wicket.markup.html.link.Link;

/** Implemented by Spring beans; the results page adds each link built under the given Wicket id. */
public interface ResultsHeadLinkExtensionPoint {

    Optional<Link<?>> build(String wicketId, QueryDef queryDef, Set<Role> userRoles);
}
