/*
 * Describes the complaints-management report to the Jasper framework: a PDF-only report whose
 * template path is built from settings and whose rows are the loans matching a query definition.
 * The Builder takes the query definition, resolves the template path and creates the model. When
 * the report is filled, the provider creates a new loan data provider and wraps its iterator in
 * the complaints data source.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.web.wicket.reports.SerializableProvider;
import es.aragon.web.wicket.reports.jasper.JasperReportModel;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;
import es.lorvaria.desar.request.web.util.BorrowDataProvider;

import java.util.Objects;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

public class BorrowComplaintsManagementReportModel extends JasperReportModel {
    /**
     * Selects the loans to print. The anonymous provider below reads it through the model, so it
     * has to stay with the model.
     */
    private final BorrowQueryDef borrowQueryDef;

    private BorrowComplaintsManagementReportModel(String reportUrl, BorrowQueryDef borrowQueryDef) {
        super(reportUrl);
        this.borrowQueryDef = borrowQueryDef;
    }

    @Override
    public String getReportTitle() {
        return "Gesti\u00f3n de reclamaciones";
    }

    /**
     * Only the exporter named PDF_EXPORTER is offered, and every other name is refused.
     */
    @Override
    public boolean isAcceptedExporter(String exporter) {
        return exporter.equals("PDF_EXPORTER");
    }

    @Override
    public SerializableProvider<JRDataSourceProvider> getCustomDataSourceProvider() {
        return new SerializableProvider<JRDataSourceProvider>() {
            private static final long serialVersionUID = 4895426371905279501L;

            @Override
            public JRDataSourceProvider get() {
                return new JRDataSourceProvider() {
                    // Runs each time the report is filled, so each run queries the loans again,
                    // using a fixed sort expression of petitioner, borrow date and item signature.
                    public JRDataSource create(JasperReport report) {
                        BorrowDataProvider reportBorrowDataProvider = new BorrowDataProvider(borrowQueryDef);
                        // TODO : Provide proper sorting instead of hardcoded one
                        return new BorrowComplaintsManagementReportDataSource(reportBorrowDataProvider
                                .iterator("request.petitioner,borrowDate,borrowedItem.signature", true, -1, -1));
                    }

                    public void dispose(JRDataSource ds) {
                    }

                    // Field discovery is declined, so getFields is not meant to be called, and it
                    // returns null.
                    public boolean supportsGetFieldsOperation() {
                        return false;
                    }

                    public JRField[] getFields(JasperReport report) throws UnsupportedOperationException {
                        return null;
                    }
                };
            }
        };
    }

    public static class Builder {
        private final RequestPropertyFileSettings settings;

        private BorrowQueryDef queryDef;

        public Builder(RequestPropertyFileSettings settings) {
            this.settings = settings;
        }

        public Builder queryDef(BorrowQueryDef queryDef) {
            this.queryDef = queryDef;
            return this;
        }

        /**
         * Joins folder and file with no separator, so the folder setting must end with one, as in
         * reports/ plus complaints.jasper. Null is returned when either setting is missing.
         */
        private String getReportFileName() {
            String folder = this.settings.getJasperFileFolder();
            String file = this.settings.getJasperFileBorrowComplaintsManagementName();

            if (file != null && folder != null) {
                return folder + file;
            }
            return null;
        }

        public BorrowComplaintsManagementReportModel build() {
            // The query definition is the only required input, and build throws
            // NullPointerException when it was never set.
            Objects.requireNonNull(this.queryDef, "You must provide a RequestQueryDef or an ItemsRequestDTO");
            return new BorrowComplaintsManagementReportModel(getReportFileName(), this.queryDef);
        }
    }
}
