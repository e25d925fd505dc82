/*
 * Implements submission search, table-of-contents listing, saving with accession number checks,
 * and starting an import from a submission's attached spreadsheet. Searches pass request DTO
 * fields to the repository and write results into response DTOs, doing nothing when the request is
 * null. Saving goes through validateEntity and saveEntity, which fill in a counter-based accession
 * number when none is given and, when the setting is on, reject duplicates. The repository,
 * assemblers, schema table service and resources store come through setters; settings, import and
 * counter services are autowired.
 */
package es.lorvaria.desar.submission.service.impl;

import es.aragon.dgpc.desar.importer.GeneralImportOptions;
import es.aragon.dgpc.desar.importer.readers.xls.GenericXLSReaderOptions;
import es.aragon.dgpc.desar.importer.services.ImportExportWorkType;
import es.aragon.dgpc.desar.importer.services.ImportService;
import es.aragon.dgpc.desar.service.CounterService;
import es.aragon.dgpc.opac.service.SchemaTableService;
import es.aragon.dgpc.opac.service.dto.SchemaTableDTO;
import es.aragon.repository.IEntityRepository;
import es.aragon.service.IEntityService;
import es.aragon.service.dto.IEntityDTO;
import es.aragon.service.impl.EntityServiceImpl;
import es.aragon.service.utils.TransactionManagement;
import es.aragon.utils.ClassUtils;
import es.aragon.utils.Strings;
import es.lorvaria.desar.submission.domain.Submission;
import es.lorvaria.desar.submission.domain.SubmissionDetail;
import es.lorvaria.desar.submission.repository.ISubmissionRepository;
import es.lorvaria.desar.submission.repository.SubmissionServiceException;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SchemaTableSectionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionDetailDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTOResponse;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTOResponse;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsCountRequestDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsCountResponseDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsRequestDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsResponseDTO;
import es.lorvaria.desar.submission.service.impl.assembler.SubmissionAssembler;
import es.lorvaria.desar.submission.service.impl.assembler.SubmissionDetailAssembler;
import es.lorvaria.desar.submission.service.settings.SubmissionsSettingProperty;
import es.lorvaria.desar.submission.type.SubmissionState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nubarchiva.commons.workstatus.service.dto.WorkInProgressListener;
import org.nubarchiva.core.resources.store.ResourcesStore;
import org.nubarchiva.core.settings.NubaSetting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@SuppressWarnings("EJBProhibitedPackageUsageInspection")
public class SubmissionServiceImpl extends EntityServiceImpl<Submission, SubmissionDTO>
        implements ISubmissionService {

  // ----------------------------------------------------------------------
  // Dependences
  // ----------------------------------------------------------------------
  private final static Logger log = LoggerFactory.getLogger(SubmissionServiceImpl.class);

  /**
   * Submission Repository
   */
  private ISubmissionRepository submissionRepositoryImpl;

  /**
   * Submission DTO Assembler
   */
  private SubmissionAssembler submissionAssembler;

  /**
   * Submission detail DTO Assembler
   */
  private SubmissionDetailAssembler submissionDetailAssembler;

  /**
   * Schema table (table of contents) service
   */
  private SchemaTableService schemaTableService;

  /**
   * DESAR configuration
   */
  @Autowired
  private NubaSetting nubaSetting;

  /**
   * Runs the import process started by executeAccessionFromAttachmentSource.
   */
  @Autowired
  private ImportService importService;

  /**
   * Supplies the next accession number when a saved submission has none.
   */
  @Autowired
  private CounterService counterService;

  // ----------------------------------------------------------------------
  // Business methods
  // ----------------------------------------------------------------------

  @Override
  public Submission getNewEntity() {
    return new Submission();
  }

  @Override
  public IEntityRepository<Submission> getRepository() {
    return this.submissionRepositoryImpl;
  }

  @Override
  public void searchSubmissions(SearchSubmissionsRequestDTO request, SearchSubmissionsResponseDTO response) {
    if (request == null) {
      log.warn("SearchSubmissionsRequestDTO object has NULL value.");
      return;
    }

    // Passing false converts results without expanded children, unlike the public toDTOList;
    // ordering and paging come from the request fields.
    List<SubmissionDTO> submissionList = this.toDTOList(
            submissionRepositoryImpl.findAll(request.getOrderBy(), request.isAscending(),
                    request.getFirst(), request.getCount(), request.getAccessionNumber(), request.getSender(),
                    request.getSection(), request.getStartCreationTime(), request.getEndCreationTime(),
                    extractSubmissionStates(request), request.getDepartment()), false);

    // The query has already run at this point, so a null response only discards its result.
    if (response == null) {
      return;
    }

    response.setFoundSubmissions(submissionList);
  }

  @Override
  public void searchSubmissionsCount(SearchSubmissionsCountRequestDTO request, SearchSubmissionsCountResponseDTO response) {
    if (request == null) {
      log.warn("SearchSubmissionsCountRequestDTO object has NULL value.");
      return;
    }

    // Takes the same filter fields as searchSubmissions, without the ordering and paging fields.
    int numberOfSubmissions = submissionRepositoryImpl.countAll(request.getAccessionNumber(), request.getSender(),
            request.getSection(), request.getStartCreationTime(), request.getEndCreationTime(),
            extractSubmissionStates(request), request.getDepartment());

    if (response == null) {
      return;
    }

    response.setNumberOfFoundSubmissions(numberOfSubmissions);
  }

  /**
   * Extracts {@link SubmissionState}'s array from a {@link SearchSubmissionsCountRequestDTO}, returning null
   * if they have not been set.
   *
   * @param request
   * @return array of submission states
   */
  private static SubmissionState[] extractSubmissionStates(SearchSubmissionsCountRequestDTO request) {
    // Also called with a SearchSubmissionsRequestDTO, which therefore must extend the count
    // request type.
    SubmissionStateDTO[] states = request.getStates();
    SubmissionState[] domainStates = null;
    // An unset state array gives null, while an empty array gives an empty one, so the two cases
    // reach the repository differently.
    if (states != null) {
      domainStates = new SubmissionState[states.length];
      for (int i = 0; i < states.length; i++) {
        // Maps by constant name: a DTO state whose name has no matching SubmissionState makes
        // valueOf throw IllegalArgumentException.
        domainStates[i] = SubmissionState.valueOf(states[i].toString());
      }
    }
    return domainStates;
  }

  @Override
  public void getSortedSchemaTableSectionList(SchemaTableSectionDTORequest request, SchemaTableSectionDTOResponse response) {
    // Find sections which level is configured in getShortDescriptionLevel.
    String shortDescriptionLevel = request.getShortDescriptionLevel();
    SchemaTableService.Filter filter = SchemaTableService.Filter.by()
        .includeShortDescription(shortDescriptionLevel);

    // First and count are applied by the schema table service, so the sort below orders only the
    // returned page, not all sections.
    List<SchemaTableDTO> schemaTableList = this.schemaTableService.getChildren(null, // root table
        filter, request.getFirst(), request.getCount());

    List<SchemaTableSectionDTO> sections = new ArrayList<>(schemaTableList.size());
    for (SchemaTableDTO schemaTable : schemaTableList) {
      SchemaTableSectionDTO currentSection = new SchemaTableSectionDTO();

      currentSection.setIdItem(schemaTable.getIdItem());
      currentSection.setName(schemaTable.getNameLevel());

      sections.add(currentSection);
    }

    // Sections are ordered by name ignoring case.
    sections.sort(new SchemaTableSectionItemComparator());
    response.setSections(sections);
  }

  private static class SchemaTableSectionItemComparator implements Comparator<SchemaTableSectionDTO> {

    @Override
    public int compare(SchemaTableSectionDTO sectionOne, SchemaTableSectionDTO sectionTwo) {

      // Case is ignored, so "alpha" sorts before "Beta" even though uppercase letters have lower
      // code points.
      return sectionOne.getName().compareToIgnoreCase(sectionTwo.getName());
    }

  }

  @Override
  public void getSortedSchemaTableSerieListBySection(SchemaTableSerieDTORequest request, SchemaTableSerieDTOResponse response) {
    // The request must carry a section; its id selects the parent whose children are listed as
    // series.
    Integer idParent = request.getSection().getIdItem();
    String shortDescriptionLevel = request.getShortDescriptionLevel();
    SchemaTableService.Filter filter = SchemaTableService.Filter.by()
        .includeShortDescription(shortDescriptionLevel);

    List<SchemaTableDTO> schemaTableList = this.schemaTableService.getChildren(idParent, filter, request.getFirst(),
        request.getCount());

    List<String> serieNames = new ArrayList<>(schemaTableList.size());
    for (SchemaTableDTO schemaTable : schemaTableList) {
      serieNames.add(schemaTable.getNameLevel());
    }

    // Series names sort case-sensitively, unlike sections: "Zeta" comes before "alpha" because
    // uppercase letters have lower code points.
    serieNames.sort(new SchemaTableNameComparator());
    response.setSeries(serieNames);
  }

  private static class SchemaTableNameComparator implements Comparator<String> {

    @Override
    public int compare(String itemNameOne, String itemNameTwo) {

      return itemNameOne.compareTo(itemNameTwo);
    }

  }

  /** {@inheritDoc} */
  @Override
  public Submission mergeDTO(Submission entity, SubmissionDTO submissionDTO) {
    Submission submission;

    // With no entity a new Submission is built, so the same method serves create and update.
    if (entity == null) {
      submission = new Submission();
    } else {
      submission = entity;
    }

    // Each of these fields is overwritten, null included, so a DTO missing a value clears it on
    // the entity.
    submission.setIdEntity(submissionDTO.getIdEntity());
    submission.setAccessionNumber(submissionDTO.getAccessionNumber());
    submission.setObservations(submissionDTO.getObservations());
    submission.setCreationTime(submissionDTO.getCreationTime());
    submission.setAccondicionatedTime(submissionDTO.getAccondicionatedTime());
    submission.setSection(submissionDTO.getSection());
    submission.setDocumentType(submissionDTO.getDocumentType());
    submission.setSerie(submissionDTO.getSerie());
    // State is the exception: a null DTO state keeps the entity's current state; otherwise it is
    // mapped by name and valueOf throws on an unknown one.
    if (submissionDTO.getState() != null) {
      submission.setState(SubmissionState.valueOf(submissionDTO.getState().toString()));
    }
    submission.setSenderName(submissionDTO.getSenderName());
    submission.setDepartment(submissionDTO.getDepartment());
    submission.setAttachmentSource(submissionDTO.getAttachmentSource());


    List<SubmissionDetailDTO> details = submissionDTO.getDetails();
    // Null entries are removed from the list returned by getDetails before copying, so they never
    // become detail rows.
    details.removeAll(Collections.singleton(null));

    // Existing details are cleared and each DTO entry gets a new SubmissionDetail instance rather
    // than being matched to an existing child.
    submission.getDetails().clear();
    for (SubmissionDetailDTO submissionDetailDTO : details) {
      SubmissionDetail submissionDetail = new SubmissionDetail();
      // The parent link is set before the assembler runs; the object the assembler returns is what
      // gets added.
      submissionDetail.setParentSubmission(submission);
      submissionDetail = submissionDetailAssembler.merge(submissionDetail,
              submissionDetailDTO);
      submission.getDetails().add(submissionDetail);
    }
    return submission;
  }

  /** {@inheritDoc} */
  @Override
  public SubmissionDTO toDTO(Submission entity) {
    return this.submissionAssembler.toDTO(entity);
  }

  @Override
  public List<SubmissionDTO> toDTOList(Collection<Submission> entities) {
    // Public conversion expands children, unlike search results.
    return toDTOList(entities, true);
  }

  @Override
  public void validateEntity(SubmissionDTO dto, IEntityService.ValidationMode validationMode) {
    // Base validation runs first; the duplicate check runs only when the setting is enabled.
    super.validateEntity(dto, validationMode);

    if (nubaSetting.getValueAsBoolean(SubmissionsSettingProperty.DESAR_SUBMISSION_CHECKACCESSIONNUMBER_DUPLICATED)) {
      checkAccessionNumber(dto);
    }
  }

  @Transactional(propagation = Propagation.REQUIRED)
  @Override
  public SubmissionDTO saveEntity(SubmissionDTO submissionDTO) {

    // Fails fast if no transaction is active, even though REQUIRED should have joined or started
    // one.
    TransactionManagement.assertTransactionIsActive();
    //If accessionNumber is not defined, automatically set it from the counter
    if (submissionDTO.getAccessionNumber() == null) {
      // The counter is read only when the number is null; a caller-supplied value, even an empty
      // string, is kept.
      Long value = counterService.getNextValue("accessionNumber");
      // Pads to at least four digits: 7 becomes "0007", while 12345 stays "12345".
      String formatted = String.format("%04d", value);

      submissionDTO.setAccessionNumber(formatted);
    }


    // The number is set on the DTO itself before the base save, so the caller's object also
    // carries it.
    return super.saveEntity(submissionDTO);
  }

  private void checkAccessionNumber(IEntityDTO entityDTO) {
    // Reached only from validateEntity with a SubmissionDTO, so the cast holds.
    SubmissionDTO newSubmission = (SubmissionDTO) entityDTO;

    // On update, the check runs only when the number changed other than in case (the duplicate
    // search ignores case), so a submission is never reported as a duplicate of itself.
    if (newSubmission.getIdEntity() != null) {
      // We get the old value of the entity with this id
      Submission oldSubmission = submissionRepositoryImpl.findEntityById(entityDTO.getIdEntity());

      // Example: "A-01" changed to "a-01" skips the search, while a change to "A-02" runs it.
      if (!newSubmission.getAccessionNumber().equalsIgnoreCase(oldSubmission.getAccessionNumber())) {
        checkAccessionNumberDuplicated(newSubmission);
      }

    } else {
      // New submissions, having no id, are always checked.
      checkAccessionNumberDuplicated(newSubmission);
    }
  }

  private void checkAccessionNumberDuplicated(SubmissionDTO submissionDTO) {
    String accessionNumber = submissionDTO.getAccessionNumber();

    if (log.isDebugEnabled()) {
      log.debug("Checking accessionNumber: {} for submission #{}", accessionNumber,
              submissionDTO.getIdEntity());
    }

    // Null or empty numbers are not searched, so they never count as duplicates here.
    if (!Strings.isEmpty(accessionNumber)) {
      if (log.isDebugEnabled()) {
        log.debug("Searching duplicated accessionNumber");
      }
      // Any stored submission with this number triggers the exception, so callers decide when a
      // self-match must be avoided.
      boolean existsAccessionNumber = submissionRepositoryImpl.existsAccessionNumber(submissionDTO
              .getAccessionNumber());
      if (existsAccessionNumber) {
        if (log.isDebugEnabled()) {
          log.debug("Found Submission with the same accessionNumber: {}", submissionDTO.getAccessionNumber());
        }
        // The number is passed as the message argument.
        throw new SubmissionServiceException(
                SubmissionServiceException.SubmissionServiceExceptionKey.SUBMISSION_SERVICE_ANOTHER_SUBMISSION_WITH_SAME_SIGNATURE,
                new Object[]{accessionNumber});
      }
    }
  }

  private List<SubmissionDTO> toDTOList(Collection<Submission> domainObjectsList, boolean expandChildren) {
    List<SubmissionDTO> dtoList;

    // A null collection gives an empty list, never null; the flag is passed to the assembler for
    // every element.
    if (domainObjectsList == null) {
      dtoList = new ArrayList<>();
    } else {
      dtoList = new ArrayList<>(domainObjectsList.size());
      for (Submission domainObject : domainObjectsList) {
        dtoList.add(submissionAssembler.toDTO(domainObject, expandChildren));
      }
    }
    return dtoList;
  }

  /**
   * NEVER makes Spring throw if a transaction is already active, so this must be called from
   * outside one.
   */
  @Transactional(propagation = Propagation.NEVER, readOnly = true)
  @Override
  public WorkInProgressListener executeAccessionFromAttachmentSource(SubmissionDTO submission) {
    // Three preconditions are checked in turn: a source is set, it exists in the resources store,
    // and the accession number is non-empty; each failure throws a RuntimeException with the DTO
    // text.
    String attachmentSource = submission.getAttachmentSource();
    if (attachmentSource == null) {
      throw new RuntimeException("SubmissionDTO without attachmentSource. " + submission);
    }

    // Uses the resourcesStore field, which must be set through its setter before this runs.
    if (!resourcesStore.exists(attachmentSource)) {
      throw new RuntimeException("Submission attachmentSource doesn't exist. " + submission);
    }

    String accessionNumber = submission.getAccessionNumber();
    if (Strings.isEmpty(accessionNumber)) {
      throw new RuntimeException("Submission attachmentSource must have an accessionNumber. " + submission);
    }

    // Each option object is handed to the import service under a fixed key, alongside the XML
    // configuration read below.
    Map<String, Object> importOptionsBeans = new HashMap<>();

    /**
     * General options
     */
    GeneralImportOptions generalImportOptions = new GeneralImportOptions();

    // Tags the import with the accession number, e.g. "0042" gives "ACCESSION_0042".
    generalImportOptions.setOrigin(String.format("ACCESSION_%s", accessionNumber));
    importOptionsBeans.put("general.options", generalImportOptions);

    /**
     * SubmissionImportOptions
     */
    importOptionsBeans.put("submissionDTO", submission);

    /**
     * Reader options
     */

    GenericXLSReaderOptions readerOptions = new GenericXLSReaderOptions();
    // Spreadsheet rows serve as original ids, and the input is the attachment source identifier
    // within the resources store.
    readerOptions.setUseRowAsOriginalId(true);

    readerOptions.setInputResourceIdentifier(attachmentSource);

    importOptionsBeans.put("genericXLSReader.options", readerOptions);

    /**
     * NubaResourcesStore
     */
    importOptionsBeans.put("importReader.resourcesStore", resourcesStore);

    // Read importContext file
    String springXMLConfigFilePath = nubaSetting.getValueAsString(
            SubmissionsSettingProperty.SUBMISSION_IMPORT_CONTEXT_FILE);
    // The configuration path comes from settings and the file is loaded from the classpath as
    // text.
    String springXMLConfig = ClassUtils.readDocumentFromClassloader(
            springXMLConfigFilePath);

    // Returns a progress listener for the started work instead of an import result.
    return importService.importExportProcess(ImportExportWorkType.IMPORT_SUBMISSIONS, springXMLConfig,
            importOptionsBeans);
  }


  /**
   * Used both to check that an attachment exists and, through the options map, by the import
   * reader.
   */
  private ResourcesStore resourcesStore;

  public ResourcesStore getResourcesStore() {
    return resourcesStore;
  }

  public void setResourcesStore(ResourcesStore resourcesStore) {
    this.resourcesStore = resourcesStore;
  }

  /**
   * @param submissionRepositoryImpl the submissionRepositoryImpl to set
   */
  public void setSubmissionRepositoryImpl(ISubmissionRepository submissionRepositoryImpl) {
    this.submissionRepositoryImpl = submissionRepositoryImpl;
  }

  /**
   * @param submissionAssembler the submissionAssembler to set
   */
  public void setSubmissionAssembler(SubmissionAssembler submissionAssembler) {
    this.submissionAssembler = submissionAssembler;
  }

  /**
   * @param submissionDetailAssembler the submissionDetailAssembler to set
   */
  public void setSubmissionDetailAssembler(SubmissionDetailAssembler submissionDetailAssembler) {
    this.submissionDetailAssembler = submissionDetailAssembler;
  }

  /**
   * @param schemaTableService the schemaTableService to set
   */
  public void setSchemaTableService(SchemaTableService schemaTableService) {
    this.schemaTableService = schemaTableService;
  }

}
