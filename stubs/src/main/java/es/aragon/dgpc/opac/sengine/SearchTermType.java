// Stand-in for the host catalogue search engine's kinds of search term.
package es.aragon.dgpc.opac.sengine;

public enum SearchTermType {
    /** Value "tags:text": the items whose field under one of the MARC tags (comma separated, e.g. "541$e") equals text. */
    MARC_SUBFIELD
}
