// Stand-in for the host catalogue's Director handlers: the results page and the item page of a query.
package es.aragon.dgpc.opac.web.action;

import es.aragon.dgpc.opac.web.action.request.QueryDefActionRequest;
import es.aragon.dgpc.opac.web.action.request.ResultsActionRequest;
import es.aragon.dgpc.opac.web.item.ItemPage;
import es.aragon.dgpc.opac.web.results.SearchResultsPage;
import es.aragon.dgpc.opac.web.session.BackLinks;

import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.nubarchiva.commons.web.wicket.director.IAction;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.handler.PageParametersRequestHandler;

/** One bean per action: SHOW_ITEM opens the item page, the others the results page. */
public class OPACActionRequestHandler extends PageParametersRequestHandler {

    private final OPACAction action;

    public OPACActionRequestHandler(OPACAction action) {
        this.action = action;
    }

    @Override
    public IAction action() {
        return action;
    }

    /** The query's parameters, and for results those of the page, view, item ("id") and the way back. */
    @Override
    public PageParameters getPageParametersFromRequest(IActionRequest actionRequest) {
        PageParameters parameters = new PageParameters();
        ((QueryDefActionRequest) actionRequest).getQueryDef().toPageParameters(parameters);
        if (actionRequest instanceof ResultsActionRequest) {
            ResultsActionRequest request = (ResultsActionRequest) actionRequest;
            if (request.getPage() > 0) {
                parameters.put("page", String.valueOf(request.getPage()));
            }
            if (request.getViewMode() != null) {
                parameters.put("view", request.getViewMode());
            }
            if (request.getIdItem() != null) {
                parameters.put("id", request.getIdItem().toString());
            }
            BackLinks.put(request.getBackTo(), parameters);
        }
        return parameters;
    }

    @Override
    public Class<? extends Page> getResponsePage() {
        return action == OPACAction.SHOW_ITEM ? ItemPage.class : SearchResultsPage.class;
    }
}
