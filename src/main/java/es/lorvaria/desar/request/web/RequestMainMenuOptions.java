/*
 * Adds two main-menu links: one to the request list page and one to the borrow list page. Each
 * link is limited to its own roles from RequestAuthorizations, joined by RoleUtils.join. The value
 * returned by position places this group of links among the other menu contributions.
 */
package es.lorvaria.desar.request.web;

import es.aragon.auth.utils.RoleUtils;
import es.aragon.web.wicket.LinkInfo;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;
import es.lorvaria.desar.request.web.request.ItemsRequestListPage;
import es.lorvaria.desar.request.web.request.borrow.BorrowListPage;

import java.util.List;
import java.util.Optional;

import org.apache.wicket.markup.html.WebPage;
import org.nubarchiva.app.web.menu.MainMenuOptionsImpl;
import org.springframework.stereotype.Component;

@Component
public class RequestMainMenuOptions extends MainMenuOptionsImpl {

    private final RequestAuthorizations requestAuthorizations;

    public RequestMainMenuOptions(RequestAuthorizations requestAuthorizations) {
        this.requestAuthorizations = requestAuthorizations;
    }

    @Override
    public Optional<List<LinkInfo>> build(WebPage page) {
        return options(
            new LinkInfo(
                ItemsRequestListPage.class,
                "Solicitudes",
                RoleUtils.join(requestAuthorizations.getRequestCRUD())
            ),
            new LinkInfo(
                BorrowListPage.class,
                "Préstamos",
                RoleUtils.join(requestAuthorizations.getBorrowCRUD())
            )
        );
    }

    @Override
    public int position() {
        // This fixed value is the slot for this whole contribution, so changing it moves both
        // links together.
        return 30;
    }
}
