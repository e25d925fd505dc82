/*
 * Submission service that adds search, result counting, sorted section and serie lists, accession
 * from an attachment source and resources-store access to the inherited entity operations. The
 * query methods return nothing and write into the response object the caller passes in. The caller
 * therefore creates that response beforehand and reads it after the call.
 */
package es.lorvaria.desar.submission.service;

import es.aragon.service.IEntityService;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTOResponse;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTOResponse;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsCountRequestDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsCountResponseDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsRequestDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsResponseDTO;

import org.nubarchiva.commons.workstatus.service.dto.WorkInProgressListener;
import org.nubarchiva.core.resources.store.ResourcesStore;

public interface ISubmissionService extends IEntityService<SubmissionDTO> {

	void searchSubmissions(SearchSubmissionsRequestDTO request, SearchSubmissionsResponseDTO response);

	void searchSubmissionsCount(SearchSubmissionsCountRequestDTO request, SearchSubmissionsCountResponseDTO response);

	void getSortedSchemaTableSectionList(SchemaTableSectionDTORequest schemaTableSectionRequest,
			SchemaTableSectionDTOResponse schemaTableSectionResponse);

	void getSortedSchemaTableSerieListBySection(SchemaTableSerieDTORequest schemaTableSerieRequest,
			SchemaTableSerieDTOResponse schemaTableSerieResponse);

	/**
	 * Hands back a WorkInProgressListener for the accession work rather than a finished result, so
	 * callers follow the work through it.
	 */
	WorkInProgressListener executeAccessionFromAttachmentSource(SubmissionDTO submissionDTO);

	ResourcesStore getResourcesStore();

}
