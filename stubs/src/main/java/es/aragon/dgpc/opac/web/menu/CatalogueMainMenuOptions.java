// Stand-in for the host catalogue's main menu contribution: the search results.
package es.aragon.dgpc.opac.web.menu;

import es.aragon.dgpc.opac.web.auth.OPACAuthorizations;
import es.aragon.dgpc.opac.web.results.SearchResultsPage;
import es.aragon.web.wicket.LinkInfo;

import java.util.List;
import java.util.Optional;

import org.apache.wicket.markup.html.WebPage;
import org.nubarchiva.app.web.menu.MainMenuOptionsImpl;

public class CatalogueMainMenuOptions extends MainMenuOptionsImpl {

    private OPACAuthorizations opacAuthorizations;

    @Override
    public Optional<List<LinkInfo>> build(WebPage page) {
        return option(new LinkInfo(SearchResultsPage.class, "Catálogo", opacAuthorizations.getSimpleSearch()));
    }

    @Override
    public int position() {
        return 10;
    }

    public void setOpacAuthorizations(OPACAuthorizations opacAuthorizations) {
        this.opacAuthorizations = opacAuthorizations;
    }
}
