/*
 * Contributes a single "Informes" menu entry that opens GeneralReportsPage, guarded by the
 * advanced-reports authorization taken from OPACAuthorizations. The constant value 60 returned by
 * position sets where this contribution sits relative to other menu option contributions.
 */
package es.lorvaria.desar.request.web.general.report;

import es.aragon.dgpc.opac.web.auth.OPACAuthorizations;
import es.aragon.web.wicket.LinkInfo;

import java.util.List;
import java.util.Optional;

import org.apache.wicket.markup.html.WebPage;
import org.nubarchiva.app.web.menu.MainMenuOptionsImpl;
import org.springframework.stereotype.Component;

/**
 * Submenú de informes generales.
 */
@Component
public class ReportsMainMenuOptions extends MainMenuOptionsImpl {

    private final OPACAuthorizations opacAuthorizations;

    public ReportsMainMenuOptions(OPACAuthorizations opacAuthorizations) {
        this.opacAuthorizations = opacAuthorizations;
    }

    @Override
    public Optional<List<LinkInfo>> build(WebPage page) {
        return option(new LinkInfo(GeneralReportsPage.class, "Informes", opacAuthorizations.getAdvancedReports()));
    }

    @Override
    public int position() {
        return 60;
    }

}
