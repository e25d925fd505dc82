// Stand-in for the host catalogue's kinds of data a query carries along besides its terms.
package es.aragon.dgpc.opac.web.action.request;

public enum QueryPayloadType {
    /** The request the items found are to be added to. */
    ID_REQUEST
}
