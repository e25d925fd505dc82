/*
 * Describes the borrow and external-request report to Jasper: a PDF-only report fed by
 * BorrowExternalRequestReportDataSource. A model holds either a query definition or a single
 * request, and the Builder makes sure it is exactly one of them. When the report is filled, the
 * provider either turns the query into an iterator over the matching requests or wraps the single
 * request in a one-element list. It then passes that iterator to the data source.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.web.wicket.reports.SerializableProvider;
import es.aragon.web.wicket.reports.jasper.JasperReportModel;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;
import es.lorvaria.desar.request.web.util.RequestDataProvider;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

public class BorrowExternalRequestReportModel extends JasperReportModel {
    /**
     * Exactly one of these two fields is set, by whichever private constructor was used; the other
     * stays null, and that choice picks the branch taken in create.
     */
    private RequestQueryDef requestQueryDef;
    private ItemsRequestDTO itemsRequestDTO;

    private BorrowExternalRequestReportModel(String url, RequestQueryDef requestQueryDef) {
        super(url);
        this.requestQueryDef = requestQueryDef;
    }

    private BorrowExternalRequestReportModel(String url, ItemsRequestDTO itemsRequestDTO) {
        super(url);
        this.itemsRequestDTO = itemsRequestDTO;
    }

    @Override
    public String getReportTitle() {
        return "Solicitudes de pr\u00e9stamo";
    }

    @Override
    public boolean isAcceptedExporter(String exporter) {
        return exporter.equals("PDF_EXPORTER");
    }

    @Override
    public SerializableProvider<JRDataSourceProvider> getCustomDataSourceProvider() {
        return new SerializableProvider<JRDataSourceProvider>() {

            @Override
            public JRDataSourceProvider get() {
                return new JRDataSourceProvider() {
                    @Override
                    public JRDataSource create(JasperReport report) {
                        // A query definition takes priority: each fill creates a new request data
                        // provider and asks it for an iterator with no sort expression. Otherwise
                        // the stored request becomes the report's only row.
                        if (requestQueryDef != null) {
                            RequestDataProvider reportRequestDataProvider = new RequestDataProvider(requestQueryDef,
                                    true);
                            return new BorrowExternalRequestReportDataSource(
                                    reportRequestDataProvider.iterator(null, true, -1, -1));
                        } else  {
                            List<ItemsRequestDTO> itemsRequestDTOList = new ArrayList<>();
                            itemsRequestDTOList.add(itemsRequestDTO);
                            return new BorrowExternalRequestReportDataSource(
                                    itemsRequestDTOList.iterator());
                        }
                    }

                    @Override
                    public void dispose(JRDataSource ds) {
                    }

                    @Override
                    public boolean supportsGetFieldsOperation() {
                        return false;
                    }

                    @Override
                    public JRField[] getFields(JasperReport report) throws UnsupportedOperationException {
                        return null;
                    }
                };
            }
        };
    }

    public static class Builder {
        private final RequestPropertyFileSettings settings;

        private RequestQueryDef queryDef;
        private ItemsRequestDTO itemsRequestDTO;

        public Builder(RequestPropertyFileSettings settings) {
            this.settings = settings;
        }

        public Builder queryDef(RequestQueryDef queryDef) {
            this.queryDef = queryDef;
            return this;
        }

        public Builder itemsRequestDTO(ItemsRequestDTO itemsRequestDTO) {
            this.itemsRequestDTO = itemsRequestDTO;
            return this;
        }

        /**
         * Joins folder and file directly, so the folder setting must end with a separator. Null is
         * returned when either setting is missing.
         */
        private String getReportFileName() {
            String folder = this.settings.getJasperFileFolder();
            String file = this.settings.getJasperFileBorrowExternalRequestName();

            if (file != null && folder != null) {
                return folder + file;
            }
            return null;
        }

        public BorrowExternalRequestReportModel build() {
            // Together the two checks require exactly one input. Having neither or both throws
            // IllegalArgumentException before any model is created.
            if (queryDef == null && itemsRequestDTO == null)
                throw new IllegalArgumentException("You must provide a RequestQueryDef or an ItemsRequestDTO");

            if (queryDef != null && itemsRequestDTO != null)
                throw new IllegalArgumentException("You must provide only one of RequestQueryDef or ItemsRequestDTO");

            // Whichever input is set picks the private constructor, and therefore which data path
            // create takes later.
            return ((queryDef != null) ? new BorrowExternalRequestReportModel(getReportFileName(), this.queryDef) : new BorrowExternalRequestReportModel(getReportFileName(), this.itemsRequestDTO));
        }
    }
}
