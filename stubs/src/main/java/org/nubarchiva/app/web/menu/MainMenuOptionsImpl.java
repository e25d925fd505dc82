// Stand-in for the host's main menu contribution: a module's menu links and their place in the menu.
package org.nubarchiva.app.web.menu;

import es.aragon.web.wicket.LinkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.wicket.markup.html.WebPage;

public abstract class MainMenuOptionsImpl {

    /** The links this module adds to the menu of the given page; empty when none. */
    public abstract Optional<List<LinkInfo>> build(WebPage page);

    /** Sort key among the contributions; lower comes first. */
    public abstract int position();

    protected Optional<List<LinkInfo>> options(LinkInfo... links) {
        return Optional.of(Arrays.asList(links));
    }

    protected Optional<List<LinkInfo>> option(LinkInfo link) {
        return Optional.of(Collections.singletonList(link));
    }
}
