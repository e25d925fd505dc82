/*
 * Declares the UI-side operations for one submission: importing it, and building a search for the
 * descriptions tied to its accession number.
 */
package es.lorvaria.desar.submission.web.panel;

import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.action.request.ResultsActionRequest;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;

import java.util.Optional;

import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;

public interface SubmissionUIService {

    /**
     * Returns the page to show next; the query definition carries the listing state to return to.
     */
    ResponsePageRef importSubmission(SubmissionDTO submissionDTO, SubmissionQueryDef submissionQueryDef);

    /**
     * An empty Optional means no related-descriptions query could be built for the submission.
     */
    Optional<ResultsActionRequest> buildShowRelatedDescriptionsRequest(SubmissionDTO submission, SubmissionQueryDef submissionQueryDef);

    Optional<QueryDef> buildRelatedDescriptionsQueryDef(SubmissionDTO submission);

}
