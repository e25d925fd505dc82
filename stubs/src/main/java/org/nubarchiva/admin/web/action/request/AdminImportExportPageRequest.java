// Stand-in for the host administration's Director request for an import's state page.
package org.nubarchiva.admin.web.action.request;

import es.aragon.dgpc.desar.importer.services.ImportExportWorkType;

import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.impl.BackTo;

public class AdminImportExportPageRequest implements IActionRequest {

    private static final long serialVersionUID = 1L;

    private ImportExportWorkType workType;

    private BackTo back;

    private AdminImportExportPageRequest() {
    }

    public static Builder newInstance() {
        return new Builder();
    }

    public ImportExportWorkType getWorkType() {
        return workType;
    }

    /** The page to go back to; null when none. */
    public BackTo getBack() {
        return back;
    }

    public static final class Builder {

        private final AdminImportExportPageRequest request = new AdminImportExportPageRequest();

        public Builder workType(ImportExportWorkType workType) {
            request.workType = workType;
            return this;
        }

        public Builder back(BackTo back) {
            request.back = back;
            return this;
        }

        public AdminImportExportPageRequest build() {
            return request;
        }
    }
}
