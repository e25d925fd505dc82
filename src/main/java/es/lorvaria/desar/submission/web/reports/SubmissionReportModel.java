/*
 * Describes a PDF-only report of a single submission. It holds the submission to print, and its
 * custom data source provider wraps that submission in a one-element list for a
 * SubmissionReportDataSource, so the filled report always has exactly one row. The title is a
 * fixed Spanish string, and any exporter other than "PDF_EXPORTER" is refused.
 */
package es.lorvaria.desar.submission.web.reports;

import es.aragon.web.wicket.reports.SerializableProvider;
import es.aragon.web.wicket.reports.jasper.JasperReportModel;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

public class SubmissionReportModel extends JasperReportModel {

    private static final long serialVersionUID = 8859282024799694760L;
    private final SubmissionDTO submissionToPrint;

    public SubmissionReportModel(final String url, final SubmissionDTO submissionToPrint) {
        super(url);
        this.submissionToPrint = submissionToPrint;
    }

    @Override
    public String getReportTitle() {
        return "Detalle de la remisi\u00f3n";
    }

    @Override
    public boolean isAcceptedExporter(final String exporter) {
        // Exact, case-sensitive comparison. Every other exporter name returns false.
        return exporter.equals("PDF_EXPORTER");
    }

    @Override
    public SerializableProvider<JRDataSourceProvider> getCustomDataSourceProvider() {
        // The anonymous classes read submissionToPrint through the enclosing model instance.
        return new SerializableProvider<JRDataSourceProvider>() {

            private static final long serialVersionUID = 4895426371905279501L;

            @Override
            public JRDataSourceProvider get() {
                return new JRDataSourceProvider() {

                    @Override
                    public JRDataSource create(final JasperReport report) {
                        // A new list and data source are built on every call, so each fill starts
                        // at the first row and gets freshly injected settings.
                        final List<SubmissionDTO> submissions = new ArrayList<SubmissionDTO>();
                        submissions.add(submissionToPrint);
                        return new SubmissionReportDataSource(submissions);
                    }

                    @Override
                    public void dispose(final JRDataSource dataSource) {

                    }

                    @Override
                    public boolean supportsGetFieldsOperation() {
                        // Returning false tells callers not to use getFields, which only returns
                        // null.
                        return false;
                    }

                    @Override
                    public JRField[] getFields(final JasperReport report) throws UnsupportedOperationException {
                        return null;
                    }

                };
            }

        };
    }

}
