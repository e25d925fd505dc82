/*
 * Builds a PDF-only Jasper report model that lists borrowed documents, sorted so that rows fall
 * into groups by the request type of each borrow. The Builder takes the report file path from
 * settings and requires a query definition. When Jasper asks for data, the model creates a
 * BorrowDataProvider, chooses an order-by string and wraps the sorted iterator in
 * BorrowSignGroupedReportDatasource. The sort order comes from the query's own request-type filter
 * when it has one; otherwise it is chosen by counting matches of each type on copies of the query.
 * isValid runs the same counts beforehand and warns the component when an unfiltered query returns
 * both types.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.web.wicket.reports.ReportModelValidatable;
import es.aragon.web.wicket.reports.SerializableProvider;
import es.aragon.web.wicket.reports.jasper.JasperReportModel;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;
import es.lorvaria.desar.request.web.util.BorrowDataProvider;

import java.util.Objects;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

import org.apache.wicket.Component;
import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reporte con la relación de documentos prestados, ordenado y agrupado según
 * el tipo de petición de los préstamos.
 * 
 */
public class BorrowSignGroupedReportModel extends JasperReportModel implements
		ReportModelValidatable {
	private static final Logger log = LoggerFactory
			.getLogger(BorrowSignGroupedReportModel.class);

	/**
	 * Read by the anonymous provider classes below, so rows are fetched from this query only when
	 * Jasper calls create, not when the model is built.
	 */
	private final BorrowQueryDef borrowQueryDef;

	/**
	 * Private, so instances come only from the Builder; url is null when settings lack the folder
	 * or the file name.
	 */
	private BorrowSignGroupedReportModel(String url, BorrowQueryDef borrowQueryDef) {
		super(url);
		this.borrowQueryDef = borrowQueryDef;
	}

	@Override
	public String getReportTitle() {
		return "Relación de documentos prestados";
	}

	@Override
	public boolean isAcceptedExporter(String exporter) {
		// Accepts exactly the "PDF_EXPORTER" id and rejects every other exporter; a null argument
		// throws NullPointerException.
		return exporter.equals("PDF_EXPORTER");
	}

	@Override
	public SerializableProvider<JRDataSourceProvider> getCustomDataSourceProvider() {
		// Each get() call builds a new JRDataSourceProvider, which reads borrowQueryDef from the
		// enclosing model.
		return new SerializableProvider<JRDataSourceProvider>() {
			private static final long serialVersionUID = 4895426371905279501L;

			@Override
			public JRDataSourceProvider get() {
				return new JRDataSourceProvider() {
					@Override
					public JRDataSource create(JasperReport report) {
						// A new data provider is created for each create call, so every report
						// fill runs the counting queries again before the main query.
						BorrowDataProvider reportBorrowDataProvider = new BorrowDataProvider(
								borrowQueryDef);
						String orderBy = getGroupingAndOrderBy(
								reportBorrowDataProvider, borrowQueryDef);
						
						log.debug("Report ordered by {}", orderBy);
						
						// Jasper groups break whenever the group value changes between consecutive
						// rows, so the grouping in the report depends on the rows arriving in the
						// order chosen above.
						return new BorrowSignGroupedReportDatasource(
								reportBorrowDataProvider.iterator(orderBy, true,
										-1,
										-1));
					}

					// Empty: nothing is released after the report is filled.
					@Override
					public void dispose(JRDataSource dataSource) {
					}

					@Override
					public boolean supportsGetFieldsOperation() {
						// Returning false means the field definitions must come from the compiled
						// report, not from this provider.
						return false;
					}

					/**
					 * @see JRDataSourceProvider#getFields(JasperReport)
					 */
					@Override
					public JRField[] getFields(JasperReport report)
							throws UnsupportedOperationException {
						return null;
					}
				};
			}
		};
	}

	/**
	 * Obtiene los campos por los cuales se debe ordenar la consulta, de forma
	 * tal, que el reporte salga ordenado/agrupado según el tipo de petición.
	 * <p>
	 * Si la consulta ya filtra por tipo de petición, se usa ese tipo. Si no,
	 * se usa el tipo de las peticiones que contiene; si contiene ambos tipos,
	 * se ordena como BORROW y el reporte no quedará bien agrupado.
	 * <p>
	 * EXTERNAL_REQUEST: por archivo, año, mes y día de la solicitud y
	 * signatura.<br/>
	 * BORROW: por departamento, archivo, fecha de préstamo y signatura.
	 */
	private String getGroupingAndOrderBy(BorrowDataProvider reportBorrowDataProvider, BorrowQueryDef queryDef) {

		// The filter check needs no query, so it runs first. In the mixed case the two "only"
		// checks together run four counts: EXTERNAL_REQUEST, BORROW, BORROW, EXTERNAL_REQUEST. An
		// empty result also reaches the final branch, because neither "only" check holds, and so
		// it logs the mixed-types warning.
		if (queryIsFilteredByRequestType(queryDef)) {
			//Si ya se filtra por el tipo de petición
			//sobre la query original
			ItemsRequestType queryDefRequestTypeValue = queryDef
					.getItemRequestTypeValue();
			log.debug("QueryDef filtered by ItemsRequestType: {}",
					queryDefRequestTypeValue);
			// For example, a query filtered to EXTERNAL_REQUEST gets the archive, date and
			// signature order without running any count.
			return getOrderByForRequestsOfType(queryDefRequestTypeValue);
		} else if (reportOnlyContainsExternalRequests(reportBorrowDataProvider, queryDef)) {
			log.debug("QueryDef only contains borrows created from EXTERNAL_REQUEST. {}",
					queryDef);
			return getOrderByForRequestsOfType(ItemsRequestType.EXTERNAL_REQUEST);
		} else if (reportOnlyContainsBorrows(reportBorrowDataProvider, queryDef)) {
			log.debug("QueryDef only contains borrows created from BORROW. {}",
					queryDef);
			return getOrderByForRequestsOfType(ItemsRequestType.BORROW);
		} else {
			log
					.warn(
							"QueryDef contain both type of borrows, BORROW and EXTERNAL_REQUEST." +
							" Report obtained will not be well grouped. {}",
							queryDef);
			return getOrderByForRequestsOfType(ItemsRequestType.BORROW);
		}

	}

	/**
	 * A null request type value means the query places no condition on the type.
	 */
	private boolean queryIsFilteredByRequestType(BorrowQueryDef queryDef) {
		return queryDef.getItemRequestTypeValue() != null;
	}

	private boolean reportOnlyContainsBorrows(BorrowDataProvider reportBorrowDataProvider, BorrowQueryDef queryDef) {
		return reportContainsRequestsOfType(reportBorrowDataProvider, queryDef, ItemsRequestType.BORROW)
				&& !reportContainsRequestsOfType(reportBorrowDataProvider, queryDef, ItemsRequestType.EXTERNAL_REQUEST);
	}

	private boolean reportOnlyContainsExternalRequests(BorrowDataProvider reportBorrowDataProvider, BorrowQueryDef queryDef) {
		return reportContainsRequestsOfType(reportBorrowDataProvider, queryDef, ItemsRequestType.EXTERNAL_REQUEST)
				&& !reportContainsRequestsOfType(reportBorrowDataProvider, queryDef, ItemsRequestType.BORROW);
	}

	/**
	 * Adds the type term to a new BorrowQueryDef built from queryDef and counts its matches; the
	 * result is true when at least one borrow of that type matches.
	 */
	private boolean reportContainsRequestsOfType(BorrowDataProvider reportBorrowDataProvider, BorrowQueryDef queryDef, ItemsRequestType requestType) {
		BorrowQueryDef filterByRequestTypeQueryDef = new BorrowQueryDef(queryDef);
		filterByRequestTypeQueryDef.addRequestTypeTermIfValueNotNull(requestType);

		return reportBorrowDataProvider.size(filterByRequestTypeQueryDef) > 0;
	}

	/**
	 * Obtiene las reglas de ordenamiento para los tipos de petición
	 */
	private String getOrderByForRequestsOfType(
			ItemsRequestType itemsRequestType) {

		// equals is called on the constant, so a null type does not throw; it falls through to the
		// BORROW order.
		if (ItemsRequestType.EXTERNAL_REQUEST.equals(itemsRequestType)) {
			// The date is sorted by its year, month and day parts, not by the full value, so rows
			// from the same day in the same archive are ordered by signature.
			return "recordCenter,year(request.requestDate),"
					+ "month(request.requestDate),day(request.requestDate),"
					+ "borrowedItem.signature";
		} else {
			// BORROW default
			return "request.department,recordCenter,borrowDate,borrowedItem.signature";
		}
	}

	@Override
	public boolean isValid(Component component) {
		// A filtered query is valid without running any count.
		if (queryIsFilteredByRequestType(borrowQueryDef)) {
			//Si ya esta filtrado, no dan error las peticiones mezcladas
			return true;
		} else {
			BorrowDataProvider reportBorrowDataProvider = new BorrowDataProvider(borrowQueryDef);
			// The && short-circuits: when no EXTERNAL_REQUEST borrow matches, the BORROW count is
			// skipped.
			boolean hasBothTypesOfRequests = reportContainsRequestsOfType(reportBorrowDataProvider, borrowQueryDef, ItemsRequestType.EXTERNAL_REQUEST)
					&& reportContainsRequestsOfType(reportBorrowDataProvider, borrowQueryDef, ItemsRequestType.BORROW);

			if (hasBothTypesOfRequests) {
				// The message is looked up by resource key relative to the component, with the
				// report title as its only parameter.
				component.warn(new StringResourceModel(
						"BorrowSignGroupedReportModel.warn.bothTypeOfRequests",
						component, null, new Object[] { getReportTitle() }).getString());

				// False is returned only for an unfiltered query whose results mix both types; an
				// empty result counts as valid.
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Collects the settings, which are required at construction, and the query; the settings are
	 * only used inside build to work out the file path.
	 */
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
		 * Folder and file are joined with no separator added, e.g. "/reports/" and "sign.jasper"
		 * give "/reports/sign.jasper"; the result is null if either setting is null.
		 */
		private String getReportFileName() {
			String folder = settings.getJasperFileFolder();
			String file = settings.getJasperFileBorrowSignGroupedName();

			if (file == null || folder == null) {
				return null;
			} else {
				return folder + file;
			}
		}

		public BorrowSignGroupedReportModel build() {
			// Throws NullPointerException when queryDef was never set; a null report file name is
			// still passed on.
			Objects.requireNonNull(queryDef,
					"You must provide a RequestQueryDef or an ItemsRequestDTO");

			return new BorrowSignGroupedReportModel(
					getReportFileName(), queryDef);
		}

	}

}
