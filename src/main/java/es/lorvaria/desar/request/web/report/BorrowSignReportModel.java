/*
 * Defines the PDF-only report model for a borrow voucher. It holds either a query or a single
 * borrow, and the Builder makes sure exactly one of them is set. When Jasper asks for data, the
 * provider builds a BorrowSignReportDataSource, either from all borrows that match the query
 * sorted by signature, or from a one-element list holding the single borrow.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.web.wicket.reports.SerializableProvider;
import es.aragon.web.wicket.reports.jasper.JasperReportModel;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.web.action.borrow.BorrowQueryDef;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;
import es.lorvaria.desar.request.web.util.BorrowDataProvider;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Reporte del testigo del préstamo
 * 
 */
public class BorrowSignReportModel extends JasperReportModel {
	/**
	 * Exactly one of these two fields is non-null in a built instance; create checks
	 * borrowQueryDef first.
	 */
	private BorrowQueryDef borrowQueryDef;
	private ItemBorrowDTO itemBorrowDTO;

	/**
	 * Private, like the other constructor, so the Builder's one-of-two check cannot be bypassed.
	 */
	private BorrowSignReportModel(String reportUrl,
			BorrowQueryDef borrowQueryDef) {
		super(reportUrl);

		this.borrowQueryDef = borrowQueryDef;
	}

	private BorrowSignReportModel(String reportUrl, ItemBorrowDTO itemBorrowDTO) {
		super(reportUrl);

		this.itemBorrowDTO = itemBorrowDTO;
	}

	@Override
	public String getReportTitle() {
		return "Testigo del préstamo";
	}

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
					@Override
					public JRDataSource create(JasperReport report) {
						// A query gives one voucher row per matching borrow; otherwise the report
						// has a single row.
						if (borrowQueryDef != null) {
							BorrowDataProvider reportBorrowDataProvider = new BorrowDataProvider(
									borrowQueryDef);
							// All matching borrows are read through one iterator, sorted by
							// signature, with the flag true.
							return new BorrowSignReportDataSource(
									reportBorrowDataProvider.iterator(
											"borrowedItem.signature", true,
											-1,
											-1));
						} else {
							// The single borrow is wrapped in a list so that both branches feed
							// the same data source type.
							List<ItemBorrowDTO> itemBorrowDTOList = new ArrayList<ItemBorrowDTO>();
							itemBorrowDTOList.add(itemBorrowDTO);

							return new BorrowSignReportDataSource(
									itemBorrowDTOList.iterator());
						}
					}

					// Empty: nothing is released after the report is filled.
					@Override
					public void dispose(JRDataSource dataSource) {
					}

					@Override
					public boolean supportsGetFieldsOperation() {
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
	 * The settings are used only by build to work out the report path; queryDef and itemBorrowDTO
	 * are alternatives, and build checks them.
	 */
	public static class Builder {
		private final RequestPropertyFileSettings settings;
		private BorrowQueryDef queryDef;
		private ItemBorrowDTO itemBorrowDTO;

		public Builder(RequestPropertyFileSettings settings) {
			this.settings = settings;
		}

		public Builder queryDef(BorrowQueryDef queryDef) {
			this.queryDef = queryDef;
			return this;
		}

		public Builder itemBorrowDTO(ItemBorrowDTO itemBorrowDTO) {
			this.itemBorrowDTO = itemBorrowDTO;
			return this;
		}

		/**
		 * Folder and file are joined with no separator added; the result is null if either setting
		 * is null.
		 */
		private String getReportFileName() {
			String folder = settings.getJasperFileFolder();
			String file = settings.getJasperFileBorrowSignName();

			if (file == null || folder == null) {
				return null;
			} else {
				return folder + file;
			}
		}

		public BorrowSignReportModel build() {

			// Setting neither source or both sources throws IllegalArgumentException, so exactly
			// one reaches a constructor.
			if (queryDef == null && itemBorrowDTO == null) {
				throw new IllegalArgumentException(
						"You must provide a BorrowQueryDef or an ItemBorrowDTO");
			} else if (queryDef != null && itemBorrowDTO != null) {
				throw new IllegalArgumentException(
						"You must provide only one of BorrowQueryDef or ItemBorrowDTO");
			}

			// A non-null queryDef picks the query constructor; otherwise the single-borrow
			// constructor is used.
			return (queryDef != null) ? new BorrowSignReportModel(
					getReportFileName(), queryDef)
					: new BorrowSignReportModel(getReportFileName(),
							itemBorrowDTO);
		}

	}

}
