/*
 * Implements the submission UI operations as a Spring component built through its constructor.
 * Importing saves the submission, runs the accession from its attachment source, and opens the
 * admin import page for submission imports, with a link back to the submission's edit page.
 * Related descriptions are found with a MARC search on the accession number, using the tags
 * configured for accessionNumber. The results request gets the same back link.
 */
package es.lorvaria.desar.submission.web.panel;

import es.aragon.dgpc.desar.importer.services.ImportExportWorkType;
import es.aragon.dgpc.opac.sengine.SearchTermFactory;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.action.request.ResultsActionRequest;
import es.aragon.dgpc.opac.web.query.QueryBuilder;
import es.aragon.dgpc.opac.web.search.MarcSearchFieldsConfiguration;
import es.aragon.utils.Args;
import es.aragon.utils.Strings;
import es.aragon.web.wicket.template.FormMode;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.web.action.SubmissionAction;
import es.lorvaria.desar.submission.web.action.request.ShowDetailsPageRequest;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;

import java.util.Optional;

import org.nubarchiva.admin.web.action.AdminAction;
import org.nubarchiva.admin.web.action.request.AdminImportExportPageRequest;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.impl.BackTo;
import org.nubarchiva.commons.web.wicket.director.impl.Director;
import org.springframework.stereotype.Component;

@Component
public class SubmissionUIServiceImpl implements SubmissionUIService {

    private final ISubmissionService submissionService;
    private final MarcSearchFieldsConfiguration marcSearchFieldsConfiguration;

    public SubmissionUIServiceImpl(ISubmissionService submissionService, MarcSearchFieldsConfiguration marcSearchFieldsConfiguration) {
        this.submissionService = Args.requireNonNull(submissionService);
        this.marcSearchFieldsConfiguration = Args.requireNonNull(marcSearchFieldsConfiguration);
    }

    @Override
    public ResponsePageRef importSubmission(SubmissionDTO submission, SubmissionQueryDef submissionQueryDef) {
        // The saved entity returned by saveEntity is used from here on, so both the accession run
        // and the back link work on what the service stored.
        final SubmissionDTO submissionUpdated = submissionService.saveEntity(submission);
        this.submissionService.executeAccessionFromAttachmentSource(submissionUpdated);
        BackTo backTo = buildBackToEditSubmission(submissionUpdated, submissionQueryDef);
        // The import page opens for the IMPORT_SUBMISSIONS work type, and its back target is the
        // submission details page in edit mode.
        AdminImportExportPageRequest actionRequest = AdminImportExportPageRequest.newInstance()
                .workType(ImportExportWorkType.IMPORT_SUBMISSIONS).back(backTo).build();
        return Director.get().getResponsePageClassAndSettings(AdminAction.SHOW_IMPORT, actionRequest);
    }


    @Override
    public Optional<ResultsActionRequest> buildShowRelatedDescriptionsRequest(SubmissionDTO submissionDTO, SubmissionQueryDef submissionQueryDef) {
        // Empty whenever buildRelatedDescriptionsQueryDef is empty; otherwise the results request
        // also carries a link back to this submission's edit page.
        return buildRelatedDescriptionsQueryDef(submissionDTO).map(queryDef -> {
            return ResultsActionRequest.builder(queryDef).backTo(buildBackToEditSubmission(submissionDTO, submissionQueryDef)).build();
        });
    }

    @Override
    public Optional<QueryDef> buildRelatedDescriptionsQueryDef(SubmissionDTO submissionDTO) {
        // Empty for a null submission, for a null accession number, or for one that
        // Strings.isNotEmpty rejects. Otherwise the query holds one MARC term over the configured
        // accessionNumber tags, with the accession number as its value.
        return Optional.ofNullable(submissionDTO).map(SubmissionDTO::getAccessionNumber).filter(Strings::isNotEmpty).map(accessionNumber -> {
            String marcTags = marcSearchFieldsConfiguration.getMarcTags("accessionNumber");
            return QueryBuilder.build().add(SearchTermFactory.createMarcSearchTerm(marcTags, accessionNumber));
        });
    }

    /**
     * Builds a details request from the listing's query definition, fixed to this submission's id
     * in edit mode, and wraps it as the return target of the details action.
     */
    private BackTo buildBackToEditSubmission(SubmissionDTO submissionDTO, SubmissionQueryDef submissionQueryDef) {
        ShowDetailsPageRequest request = new ShowDetailsPageRequest(submissionQueryDef)
                .setIdEntity(submissionDTO.getIdEntity())
                .setFormMode(FormMode.EDIT);
        return BackTo.to(SubmissionAction.SHOW_SUBMISSION_DETAILS, request);
    }

}
