/*
 * Checks that a saved submission with two detail lines exports to PDF through
 * SubmissionReportModel, and that SubmissionReportDataSource returns the creation time under a
 * field name taken from a system property. The test starts its own application context, signs a
 * user in and works inside a request cycle. The finally block undoes all of these, so nothing
 * carries over into later tests.
 */
package es.lorvaria.desar.submission.web.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import es.aragon.web.wicket.reports.ReportModel;
import es.lorvaria.desar.ApplicationTester;
import es.lorvaria.desar.submission.service.ISubmissionService;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionDetailDTO;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;

import java.util.Collections;
import java.util.Date;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.design.JRDesignField;
import org.junit.Test;
import org.springframework.web.context.support.GenericWebApplicationContext;

/** The submission report filled through its model and data source, as the print button of the detail runs it. */
public class SubmissionReportTest {

    /**
     * Builds a detail line with a fixed years range; serie may be null, as the second line passes
     * it.
     */
    private static SubmissionDetailDTO line(String idOrder, String serie, String description) {
        SubmissionDetailDTO line = new SubmissionDetailDTO();
        line.setIdOrder(idOrder);
        line.setSerie(serie);
        line.setDescription(description);
        line.setYears("1990-1995");
        return line;
    }

    @Test
    public void submissionWithItsLinesPrints() throws JRException {
        GenericWebApplicationContext context = ApplicationTester.startContext("submissionreport");
        ApplicationTester tester = new ApplicationTester(context).signIn("receptor.ingreso").inRequestCycle();
        try {
            SubmissionDTO submission = new SubmissionDTO();
            submission.setAccessionNumber("2026/010");
            submission.setSenderName("Hugo Ingreso Emisor");
            submission.setCreationTime(new Date());
            // The lines are added out of idOrder order ("0002" before "0001"), and the second one
            // has no serie.
            submission.getDetails().add(line("0002", "Padrón de habitantes", "Padrón de 1950"));
            submission.getDetails().add(line("0001", null, "Correspondencia del alcalde"));
            // The returned copy replaces the local one, so the report and the data source work on
            // what saveEntity gave back.
            submission = context.getBean(ISubmissionService.class).saveEntity(submission);

            // The report template location comes from the module's settings bean rather than from
            // a path in the test.
            String url = context.getBean(SubmissionPropertyFileSettings.class).getReportFileName();
            ReportModel<?> report = new SubmissionReportModel(url, submission);
            // The model refuses the spreadsheet exporter, so only the PDF export runs here.
            assertFalse(report.isAcceptedExporter("XLS_EXPORTER"));
            byte[] pdf = report.export(ReportModel.PDF_EXPORTER, Collections.<String, Object>emptyMap());
            // A PDF file always starts with the "%PDF" signature, so this confirms real PDF output
            // without parsing it.
            assertEquals("%PDF", new String(pdf, 0, 4));

            System.setProperty("submission.print.jasper.field.creationtime", "fechaRemision");
            SubmissionReportDataSource source = new SubmissionReportDataSource(Collections.singletonList(submission));
            // A JasperReports data source reads fields from its current record, so next() must
            // move to the only submission first.
            source.next();
            JRDesignField creation = new JRDesignField();
            creation.setName("fechaRemision");
            assertEquals(submission.getCreationTime(), source.getFieldValue(creation));
        } finally {
            // Cleared even when an assertion fails, so other tests in the same JVM never see the
            // renamed field.
            System.clearProperty("submission.print.jasper.field.creationtime");
            tester.destroy();
            context.close();
        }
    }
}
