/*
 * Adds an "Ingresos" main-menu entry that links to the submission list. It is shown to users
 * holding any role from the submission CRUD set and is placed at position 40.
 */
package es.lorvaria.desar.submission.web;

import es.aragon.auth.utils.RoleUtils;
import es.aragon.web.wicket.LinkInfo;
import es.lorvaria.desar.submission.auth.SubmissionAuthorizations;
import es.lorvaria.desar.submission.web.pages.SubmissionListPage;

import java.util.List;
import java.util.Optional;

import org.apache.wicket.markup.html.WebPage;
import org.nubarchiva.app.web.menu.MainMenuOptionsImpl;
import org.springframework.stereotype.Component;

@Component
public class SubmissionMainMenuOptions extends MainMenuOptionsImpl {

    private final SubmissionAuthorizations submissionAuthorizations;

    public SubmissionMainMenuOptions(SubmissionAuthorizations submissionAuthorizations) {
        this.submissionAuthorizations = submissionAuthorizations;
    }

    public Optional<List<LinkInfo>> build(WebPage page) {
        // Joins every role in the CRUDRoles set into the single role list that the link requires.
        return option(new LinkInfo(SubmissionListPage.class, "Ingresos", RoleUtils.join(submissionAuthorizations.getSubmissionCRUD())));
    }

    public int position() {
        return 40;
    }
}
