// Stand-in for the host catalogue's search service over the search engine.
package es.aragon.dgpc.opac.service;

import es.aragon.dgpc.opac.sengine.SearchEngine;
import es.aragon.dgpc.opac.sengine.SearchTerm;

import java.util.List;

public class SearchService {

    private SearchEngine searchEngine;

    /** The number of catalogue items matching every term. */
    public int count(List<SearchTerm> terms) {
        return searchEngine.count(terms);
    }

    public void setSearchEngine(SearchEngine searchEngine) {
        this.searchEngine = searchEngine;
    }
}
