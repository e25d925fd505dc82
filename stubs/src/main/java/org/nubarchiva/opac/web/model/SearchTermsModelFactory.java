// Stand-in for the host catalogue's Wicket models over search terms.
package org.nubarchiva.opac.web.model;

import es.aragon.dgpc.opac.sengine.SearchTerm;
import es.aragon.dgpc.opac.service.SearchService;

import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;

public final class SearchTermsModelFactory {

    private SearchTermsModelFactory() {
    }

    /** The number of catalogue items matching the terms, counted once per request. */
    public static IModel<Integer> countOf(final IModel<List<SearchTerm>> terms, final SearchService searchService) {
        return new LoadableDetachableModel<Integer>() {

            private static final long serialVersionUID = 1L;

            @Override
            protected Integer load() {
                return searchService.count(terms.getObject());
            }

            @Override
            protected void onDetach() {
                terms.detach();
            }
        };
    }
}
