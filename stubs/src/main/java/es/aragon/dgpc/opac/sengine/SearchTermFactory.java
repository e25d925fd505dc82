// Stand-in for the host catalogue search engine's search term factory.
package es.aragon.dgpc.opac.sengine;

public final class SearchTermFactory {

    private SearchTermFactory() {
    }

    public static SearchTerm createSearchTerm(SearchTermType type, String value) {
        return new SearchTerm(type, value);
    }

    /** A term matching the items whose field under one of the tags (comma separated) equals the value. */
    public static SearchTerm createMarcSearchTerm(String marcTags, String value) {
        return new SearchTerm(SearchTermType.MARC_SUBFIELD, marcTags + ":" + value);
    }
}
