// Stand-in for the host administration's import page: the state of the last import of a kind, and the way back.
package org.nubarchiva.admin.web.importexport;

import es.aragon.dgpc.desar.importer.services.ImportExportWorkType;
import es.aragon.dgpc.desar.importer.services.ImportService;
import es.aragon.dgpc.opac.web.NubaBasePage;
import es.aragon.dgpc.opac.web.session.BackLinks;

import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.workstatus.service.dto.WorkInProgressListener;

@AuthorizeInstantiation("USER")
public class ImportStatusPage extends NubaBasePage {

    private static final long serialVersionUID = 1L;

    public static final String WORK_TYPE = "work";

    @SpringBean
    private ImportService importService;

    public ImportStatusPage(PageParameters parameters) {
        super("Importación", parameters);
        final ImportExportWorkType workType = ImportExportWorkType.valueOf(parameters.getString(WORK_TYPE));
        add(new Label("state", new LoadableDetachableModel<String>() {

            private static final long serialVersionUID = 1L;

            @Override
            protected String load() {
                return describe(importService.getLastWork(workType));
            }
        }));
        add(new BookmarkablePageLink<Void>("refresh", ImportStatusPage.class, parameters));
        add(BackLinks.link("back", parameters));
    }

    private static String describe(WorkInProgressListener work) {
        if (work == null) {
            return "No se ha hecho ninguna importación de este tipo.";
        }
        String progress = work.getDescription() + ": " + work.getDone() + " de " + work.getTotal() + " filas";
        if (!work.isFinished()) {
            return progress + ", en curso.";
        }
        return work.getError() == null ? progress + ", terminada." : progress + ", terminada con error: " + work.getError();
    }
}
