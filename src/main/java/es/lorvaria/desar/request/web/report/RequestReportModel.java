/*
 * Builds a Jasper report model that prints the detail of a single items request. The Builder picks
 * the report file from the request's type and the configured folder, then builds the model around
 * that request. When Jasper fills the report, the data source provider wraps the same request in a
 * one-element list. The request must be set on the Builder before build, because both the null
 * check and the file-name choice read it.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.web.wicket.reports.SerializableProvider;
import es.aragon.web.wicket.reports.jasper.JasperReportModel;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

public class RequestReportModel extends JasperReportModel {

	private static final long serialVersionUID = -9016394271018563592L;
	/**
	 * The request captured at build time; every data source created later wraps this same object.
	 */
	private final ItemsRequestDTO requestToPrint;

	private RequestReportModel(String fileName,ItemsRequestDTO itemsRequest) {
		super(fileName);
		this.requestToPrint = itemsRequest;

	}


	@Override
	public String getReportTitle() {
		return "Detalle de la solicitud";
	}

	// Solo se acepta la exportación a PDF
	@Override
	public boolean isAcceptedExporter(String exporterName) {
		return exporterName.equals("PDF_EXPORTER");
	}

	@Override
	public SerializableProvider<JRDataSourceProvider> getCustomDataSourceProvider() {

		return new SerializableProvider<JRDataSourceProvider>() {

			private static final long serialVersionUID = 4895426371905279501L;

			public JRDataSourceProvider get() {
				return new JRDataSourceProvider() {

					public void dispose(JRDataSource dataSource) {
						// Do nothing

					}

					// Called when Jasper fills the report; a new single-element list is built on
					// each call, so the report always has exactly one record.
					public JRDataSource create(JasperReport jasper) {
				        List<ItemsRequestDTO> requests = new ArrayList<ItemsRequestDTO>();
				        requests.add(requestToPrint);

						return new RequestReportDataSource(requests);
					}

					// Returning false tells Jasper not to ask this provider for field definitions,
					// so getFields returning null is never relied on.
					public boolean supportsGetFieldsOperation() {
						return false;
					}

					public JRField[] getFields(JasperReport report)
							throws UnsupportedOperationException {
						return null;
					}
				};

			}
		};
	}
	public static class Builder {
		private final RequestPropertyFileSettings settings;
		private ItemsRequestDTO itemsRequestDTO;

		public Builder(RequestPropertyFileSettings settings) {
			this.settings = settings;

		}

		public Builder itemsRequestDTO(ItemsRequestDTO itemsRequest) {
			 this.itemsRequestDTO = itemsRequest;
			 return this;
		}

		//Dependiendo de la solicitud, mostramos un informe o otro.
		private String getReportFileName() {
			// A request whose type is null fails here with a NullPointerException on the equals
			// calls below.
			ItemsRequestType type = itemsRequestDTO.getType();
			String reportName = null;
			String reportFolder = settings.getJasperFileFolder();
			String fileName = null;
			// Example: a BORROW request with folder "/reports/" and borrow name "b.jasper" yields
			// "/reports/b.jasper"; a type other than BORROW, EXTERNAL_REQUEST or REQUEST leaves
			// fileName null.
			if (type.equals(ItemsRequestType.BORROW))
				fileName = settings.getJasperFileBorrowName();
			else if (type.equals(ItemsRequestType.EXTERNAL_REQUEST)||type.equals(ItemsRequestType.REQUEST))
				fileName = settings.getJasperFileExternalName();

			// Plain concatenation, so the folder setting must end with its own separator; if
			// either part is null, the model gets a null file name.
			if ((fileName!=null)&&(reportFolder!=null))
				reportName = reportFolder + fileName;

			return reportName;
		}

		public RequestReportModel build() {
			// Checked before getReportFileName runs, since that method dereferences the request
			// without its own check.
			Objects.requireNonNull(itemsRequestDTO,
					"You must provide a RequestQueryDef or an ItemsRequestDTO");
			return new RequestReportModel(	 getReportFileName(),itemsRequestDTO);
		}
	}
}
