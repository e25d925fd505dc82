/*
 * Runs the submission service against the host Spring context backed by an in-memory database,
 * saving submissions and reading them back. The tests cover how detail lines keep their order
 * across saves and when an accession number counts as a duplicate. They also check how each search
 * filter narrows the results, with the count agreeing with the list. Further tests check that a
 * replaced or deleted attachment leaves the resource store, and the order in which sections and
 * their series come back. The database lasts as long as the JVM, so the search test limits itself
 * to its own "SR-" numbers.
 */
package es.lorvaria.desar.submission.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SchemaTableSectionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionDetailDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionStateDTO;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSectionDTOResponse;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTORequest;
import es.lorvaria.desar.submission.service.dto.schematable.SchemaTableSerieDTOResponse;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsCountResponseDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsRequestDTO;
import es.lorvaria.desar.submission.service.dto.search.SearchSubmissionsResponseDTO;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nubarchiva.core.resources.store.ResourcesStore;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The Spring runner builds the context from the host XML file and injects the service and the
 * transaction manager into each test instance.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext-host.xml")
public class SubmissionServiceImplTest {

    static {
        // Set in the static initializer, which runs when the class loads and so before the runner
        // reads the context. With DB_CLOSE_DELAY=-1 the named H2 memory database stays open after
        // its last connection closes.
        System.setProperty("desar.db.url", "jdbc:h2:mem:submission;DB_CLOSE_DELAY=-1");
    }

    /**
     * One day in milliseconds; the long literal keeps products such as 30 * DAY in long
     * arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Autowired
    private ISubmissionService submissionService;

    @Autowired
    private PlatformTransactionManager transactionManager;

    /**
     * A bare submission with only its number and the current time; the state is left for the
     * service to set.
     */
    private static SubmissionDTO submission(String accessionNumber) {
        SubmissionDTO dto = new SubmissionDTO();
        dto.setAccessionNumber(accessionNumber);
        dto.setCreationTime(new Date());
        return dto;
    }

    /**
     * The tests build lines with negative ids, which the first test expects the save to replace
     * with positive ones.
     */
    private static SubmissionDetailDTO detail(int id, String idOrder, String description) {
        SubmissionDetailDTO dto = new SubmissionDetailDTO();
        dto.setIdEntity(id);
        dto.setIdOrder(idOrder);
        dto.setDescription(description);
        dto.setYears("1990-1995");
        return dto;
    }

    /**
     * Three lines with ids -5, -9 and -7 come back in list order, not id order, each with a stored
     * positive id. The new submission comes back as a draft.
     */
    @Test
    public void newSubmissionKeepsItsDetailLines() {
        SubmissionDTO dto = submission(null);
        dto.getDetails().addAll(Arrays.asList(detail(-5, "001", "Caja 1"), detail(-9, "002", "Caja 2"),
                detail(-7, "003", "Caja 3")));

        SubmissionDTO saved = submissionService.saveEntity(dto);

        SubmissionDTO loaded = submissionService.getEntity(saved.getIdEntity());
        assertEquals(SubmissionStateDTO.DRAFT, loaded.getState());
        assertEquals(Arrays.asList("Caja 1", "Caja 2", "Caja 3"), descriptions(loaded));
        assertTrue(loaded.getDetails().get(0).getIdEntity() > 0);

        // A removed line goes, an edited one keeps its place, a new one goes last.
        loaded.getDetails().remove(loaded.getDetails().get(0));
        loaded.getDetails().get(0).setDescription("Caja 2 bis");
        loaded.getDetails().add(detail(-3, "004", "Caja 4"));
        submissionService.saveEntity(loaded);
        assertEquals(Arrays.asList("Caja 2 bis", "Caja 3", "Caja 4"),
                descriptions(submissionService.getEntity(saved.getIdEntity())));
    }

    private static List<String> descriptions(SubmissionDTO dto) {
        List<String> descriptions = new ArrayList<>();
        dto.getDetails().forEach(d -> descriptions.add(d.getDescription()));
        return descriptions;
    }

    /**
     * Resaving the first submission under a number that differs only in case must pass, since the
     * only match is itself.
     */
    @Test
    public void aNumberChangedOnlyInCaseOrSavedWithTheCheckOffIsNoDuplicate() {
        SubmissionDTO first = submissionService.saveEntity(submission("DUP-1"));
        first.setAccessionNumber("Dup-1"); // changed only in case: not a duplicate of itself
        submissionService.saveEntity(first);
        // With the duplicate check switched off by this property, a second "DUP-1" saves and keeps
        // that number. The property is cleared in finally.
        System.setProperty("desar.submissionAccessionNumberDuplicated", "false");
        try {
            assertEquals("DUP-1", submissionService.saveEntity(submission("DUP-1")).getAccessionNumber());
        } finally {
            System.clearProperty("desar.submissionAccessionNumberDuplicated");
        }
    }

    @Test
    public void searchFiltersByEachCriterion() {
        long now = System.currentTimeMillis();
        // Creation times fall 30, 20 and 10 days before now. So 25 to 15 days ago picks only SR-2,
        // from 25 days ago picks SR-2 and SR-3, and up to 25 days ago picks SR-1.
        String[][] rows = { // accession number, section, sender, department, days ago, state
            {"SR-1", "Hacienda", "Ana Pérez", "Intervención", "30", "DRAFT"},
            {"SR-2", "Secretaría", "Mariana Gil", "Secretaría General", "20", "SENT"},
            {"SR-3", "Hacienda", "Luis Sanz", "Tesorería", "10", "ENDED"}};
        for (String[] row : rows) {
            SubmissionDTO dto = submission(row[0]);
            dto.setSectionSelect(row[1]);
            dto.setSenderName(row[2]);
            dto.setDepartment(row[3]);
            dto.setCreationTime(new Date(now - Long.parseLong(row[4]) * DAY));
            dto.setState(SubmissionStateDTO.valueOf(row[5]));
            submissionService.saveEntity(dto);
        }

        // Every search also carries the "SR-" number, so these expectations count only the three
        // rows saved here.
        assertEquals(Arrays.asList("SR-1", "SR-2", "SR-3"), search(r -> { }));
        assertEquals(Arrays.asList("SR-2"), search(r -> r.setAccessionNumber("SR-2")));
        // "hacienda" finds "Hacienda", "ana" finds two senders (one at the start of the name, one
        // inside it), and "TESO" finds "Tesorería". Text filters therefore match any part of the
        // value, regardless of case.
        assertEquals(Arrays.asList("SR-1", "SR-3"), search(r -> r.setSection("hacienda")));
        assertEquals(Arrays.asList("SR-1", "SR-2"), search(r -> r.setSender("ana")));
        assertEquals(Arrays.asList("SR-3"), search(r -> r.setDepartment("TESO")));
        assertEquals(Arrays.asList("SR-2"), search(r -> {
            r.setStartCreationTime(new Date(now - 25 * DAY));
            r.setEndCreationTime(new Date(now - 15 * DAY));
        }));
        assertEquals(Arrays.asList("SR-2", "SR-3"), search(r -> r.setStartCreationTime(new Date(now - 25 * DAY))));
        assertEquals(Arrays.asList("SR-1"), search(r -> r.setEndCreationTime(new Date(now - 25 * DAY))));
        assertEquals(Arrays.asList("SR-1", "SR-3"),
                search(r -> r.setStates(new SubmissionStateDTO[] {SubmissionStateDTO.DRAFT, SubmissionStateDTO.ENDED})));
    }

    /** Accession numbers found with the given filters (besides "SR-") by the search, checked against the count. */
    private List<String> search(Consumer<SearchSubmissionsRequestDTO> filters) {
        // Starts from the "SR-" prefix, sorted ascending by accession number, with count -1. The
        // test's filters are applied afterwards, so one of them can replace the number.
        SearchSubmissionsRequestDTO request = new SearchSubmissionsRequestDTO();
        request.setAccessionNumber("SR-");
        request.setOrderBy("accessionNumber");
        request.setAscending(true);
        request.setCount(-1);
        filters.accept(request);
        SearchSubmissionsResponseDTO response = new SearchSubmissionsResponseDTO();
        SearchSubmissionsCountResponseDTO countResponse = new SearchSubmissionsCountResponseDTO();
        // The list and the count run in one transaction on the same request object, so the check
        // below compares two answers to the same query.
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> {
            submissionService.searchSubmissions(request, response);
            submissionService.searchSubmissionsCount(request, countResponse);
        });
        List<String> found = new ArrayList<>();
        response.getFoundSubmissions().forEach(s -> found.add(s.getAccessionNumber()));
        assertEquals(found.size(), countResponse.getNumberOfFoundSubmissions());
        return found;
    }

    /**
     * Both contents are stored first. Saving the submission with the second one as its attachment
     * removes the first from the store, and deleting the submission removes the second.
     */
    @Test
    public void replacedOrDeletedAttachmentIsRemovedFromTheStore() throws IOException {
        ResourcesStore store = submissionService.getResourcesStore();
        String first = store.store("remision.xls", new ByteArrayInputStream("1".getBytes(StandardCharsets.UTF_8)));
        String second = store.store("remision.xls", new ByteArrayInputStream("2".getBytes(StandardCharsets.UTF_8)));
        SubmissionDTO dto = submission("ADJ-1");
        dto.setAttachmentSource(first);
        dto = submissionService.saveEntity(dto);
        assertTrue(store.exists(first));

        dto.setAttachmentSource(second);
        dto = submissionService.saveEntity(dto);
        assertFalse(store.exists(first));
        assertTrue(store.exists(second));

        submissionService.deleteEntity(dto);
        assertFalse(store.exists(second));
    }

    /**
     * Sections come back ordered without regard to case, so "alcaldía" comes before "Hacienda".
     * The series of "Secretaría", at index 3, come back in plain character order, which puts the
     * lowercase "expedientes de personal" after every capitalised name.
     */
    @Test
    public void sectionsAndTheirSeriesComeSorted() {
        SchemaTableSectionDTORequest sectionRequest = new SchemaTableSectionDTORequest();
        sectionRequest.setShortDescriptionLevel("SC");
        SchemaTableSectionDTOResponse sectionResponse = new SchemaTableSectionDTOResponse();
        submissionService.getSortedSchemaTableSectionList(sectionRequest, sectionResponse);
        List<String> names = new ArrayList<>();
        sectionResponse.getSections().forEach(s -> names.add(s.getName()));
        assertEquals(Arrays.asList("alcaldía", "Hacienda", "Obras y Urbanismo", "Secretaría"), names);

        SchemaTableSectionDTO secretaria = sectionResponse.getSections().get(3);
        SchemaTableSerieDTORequest serieRequest = new SchemaTableSerieDTORequest();
        serieRequest.setShortDescriptionLevel("SR");
        serieRequest.setSection(secretaria);
        SchemaTableSerieDTOResponse serieResponse = new SchemaTableSerieDTOResponse();
        submissionService.getSortedSchemaTableSerieListBySection(serieRequest, serieResponse);
        assertEquals(Arrays.asList("Actas del Pleno", "Correspondencia", "Padrón de habitantes",
                "expedientes de personal"), serieResponse.getSeries());
    }
}
