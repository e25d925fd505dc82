// Stand-in for the host administration's Director handler: the import state page.
package org.nubarchiva.admin.web.action;

import es.aragon.dgpc.opac.web.session.BackLinks;

import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.nubarchiva.admin.web.action.request.AdminImportExportPageRequest;
import org.nubarchiva.admin.web.importexport.ImportStatusPage;
import org.nubarchiva.commons.web.wicket.director.IAction;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.handler.PageParametersRequestHandler;

public class AdminActionRequestHandler extends PageParametersRequestHandler {

    @Override
    public IAction action() {
        return AdminAction.SHOW_IMPORT;
    }

    @Override
    public PageParameters getPageParametersFromRequest(IActionRequest actionRequest) {
        AdminImportExportPageRequest request = (AdminImportExportPageRequest) actionRequest;
        PageParameters parameters = new PageParameters();
        parameters.put(ImportStatusPage.WORK_TYPE, request.getWorkType().name());
        BackLinks.put(request.getBack(), parameters);
        return parameters;
    }

    @Override
    public Class<? extends Page> getResponsePage() {
        return ImportStatusPage.class;
    }
}
