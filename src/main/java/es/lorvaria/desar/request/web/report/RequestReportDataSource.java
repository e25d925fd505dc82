/*
 * Feeds a Jasper report with one row for each ItemsRequestDTO in the list given to the
 * constructor. next() advances and keeps the current request; getFieldValue compares the field
 * name with the field names read from RequestPropertyFileSettings, in a fixed order, and the first
 * match wins. Fields that span several items are built by walking the request's items: distinct
 * parent-level names and reference codes are joined with ", ", and titles built from MARC records
 * are joined with bullets and blank lines. The @SpringBean fields are filled by the injector call
 * in the constructor.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.dgpc.opac.service.ReferenceCodeBuilderItemAdaptor;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.utils.Strings;
import es.aragon.web.wicket.AbstractBaseApplication;
import es.aragon.web.wicket.reports.jasper.JasperWicketResource;
import es.aragon.web.wicket.template.AbstractBasePage;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.opac.utils.converter.isad.ISADItemFactory;

/**
 * Modelo de datos para los reportes de solicitudes
 *
 */
public class RequestReportDataSource implements JRDataSource {

	/**
	 * Two newlines leave a blank line between consecutive document titles.
	 */
	public static final String DOCUMENT_TITLE_SEPARATOR = "\n\n";
	private static final String DOCUMENT_TITLE_BULLET = "- ";

	@SpringBean
	private RequestPropertyFileSettings settings;

	/**
	 * Taken from the list once, at construction; the report can be filled from it only once.
	 */
	private final Iterator<ItemsRequestDTO> iterator;

	/**
	 * Null until the first successful next(), so field reads before that pass a null request.
	 */
	private ItemsRequestDTO currentRequest;

	@SpringBean
	private OPACSettings opacSettings;
	@SpringBean
	private ReferenceCodeBuilderItemAdaptor referenceCodeBuilderItemAdaptor;
	@SpringBean
	private ISADItemFactory isadItemFactory;

	/**
	 * @param borrowRequests "Solicitudes de préstamo" (Borrow) e "Solicitudes
	 * de documentación" (ExternalRequest)
	 */
	public RequestReportDataSource(List<ItemsRequestDTO> borrowRequests) {
		iterator = borrowRequests.iterator();

		// Injectem !
		InjectorHolder.getInjector().inject(RequestReportDataSource.this);
	}

	/**
	 * @see net.sf.jasperreports.engine.JRDataSource#next()
	 */
	@Override
	public boolean next() throws JRException {
		boolean hasNext = iterator.hasNext();

		if (hasNext) {
			currentRequest = iterator.next();
		}

		return hasNext;
	}

	/**
	 * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(JRField)
	 */
	@Override
	public Object getFieldValue(JRField jrField) throws JRException {
		return resolveBorrowRequestValues(currentRequest, jrField.getName());
	}

	/**
	 * Obtiene el valor del campo concreto, de la solicitud indicada
	 * 
	 * @param borrowRequest solicitud cuyo valor se quiere obtener
	 * @param attributeName nombre del campo que se quiere obtener
	 * @return el valor del campo
	 */
	private Object resolveBorrowRequestValues(ItemsRequestDTO borrowRequest, String attributeName) {
		// The checks run in order and the first match wins; if a settings getter returns null,
		// equals gives false and that branch is skipped.
		if (attributeName.equals(settings.getJasperSectionField())) {
			List<ItemOpacDTO> listOfItemsFromRequest = new ArrayList<ItemOpacDTO>();
			for (ItemsRequestItemDTO itemsRequestItemDTO : borrowRequest.getItems()) {
				listOfItemsFromRequest.add(itemsRequestItemDTO.getItem());
			}

			// A HashSet removes repeated section names, but the order in which they are printed is
			// not fixed.
			Set<String> setOfSections = new HashSet<String>();
			for (ItemOpacDTO itemDTO : listOfItemsFromRequest) {
				// si tiene parent (no es el topLevel)
				if (itemDTO.getSuperiorLevel() != null) {
					// Only items that have a parent level add a section; top-level items add
					// nothing.
					setOfSections.add(itemDTO.getSuperiorLevel().getNameLevel());
				}
			}

			StringBuffer sectionCollectionStr = new StringBuffer();
			for (String section : setOfSections) {
				sectionCollectionStr.append(section);
				sectionCollectionStr.append(", ");
			}
			// Si hay alguna sección delete la coma de la última sección.
			if (!Strings.isEmpty(sectionCollectionStr)) {
				// Removes the trailing ", ", e.g. sections A and B give "A, B, " and then "A, B".
				sectionCollectionStr.delete(sectionCollectionStr.length() - 2, sectionCollectionStr.length());
			}

			// An empty string is returned when no item has a parent level.
			return sectionCollectionStr.toString();
		} else if (attributeName.equals(settings.getJasperArchiveCommentsField())) {
			return borrowRequest.getArchiveComments();
		} else if (attributeName.equals(settings.getJasperDescriptionField())) {
			return borrowRequest.getDescription();
		} else if (attributeName.equals(settings.getJasperDocumentsField())) {
			return getDocumentsConcatenated(borrowRequest);
		} else if (attributeName.equals(settings.getJasperDNIField())) {
			return borrowRequest.getDni();
		} else if (attributeName.equals(settings.getJasperNameField())) {
			return borrowRequest.getPetitioner();
		} else if (attributeName.equals(settings.getJasperPetitionerField())) {
			// The name and petitioner fields both return the petitioner value.
			return borrowRequest.getPetitioner();
		} else if (attributeName.equals(settings.getJasperPhoneField())) {
			return borrowRequest.getPhone();
		} else if (attributeName.equals(settings.getJasperRequestDateField())) {
			return borrowRequest.getRequestDate();
		} else if (attributeName.equals(settings.getJasperSignatureField())) {
			List<ItemOpacDTO> listOfItemsFromRequest = new ArrayList<ItemOpacDTO>();
			for (ItemsRequestItemDTO itemsRequestItemDTO : borrowRequest.getItems()) {
				listOfItemsFromRequest.add(itemsRequestItemDTO.getItem());
			}

			StringBuffer signatureCollectionStr = new StringBuffer();
			for (ItemOpacDTO itemDTO : listOfItemsFromRequest) {

				String itemSignature = referenceCodeBuilderItemAdaptor
				.getReferenceCode(itemDTO);

				// Items whose reference code fails the emptiness check are skipped, so they leave
				// no empty entry between commas.
				if (!Strings.isEmpty(itemSignature)) {
					signatureCollectionStr.append(itemSignature);
					signatureCollectionStr.append(", ");
				}
			}
			// Si hay algun signatura delete la coma de la última signatura.
			if (!Strings.isEmpty(signatureCollectionStr)) {
				signatureCollectionStr.delete(signatureCollectionStr.length() - 2, signatureCollectionStr.length());
			}

			return signatureCollectionStr.toString();
		} else if (attributeName.equals(settings.getJasperLogoField())) {
			return JasperWicketResource.getWicketResource(AbstractBasePage.class, opacSettings.getReportsLeftLogo());
		} else if (attributeName.equals(settings.getJasperRightLogoField())) {
			return JasperWicketResource.getWicketResource(AbstractBasePage.class, opacSettings.getReportsRightLogo());
		} else if (attributeName.equals(settings.getJasperReasonField())) {
			return borrowRequest.getReason();
		} else if (attributeName.equals(settings.getJasperTypeField())) {
			// The enum constant name of the request type; a request with no type throws
			// NullPointerException.
			return borrowRequest.getType().name();
		} else if (attributeName.equals(settings.getJasperInstitutionNameField())) {
			// The institution name comes from the application description, with null turned into
			// an empty string.
			String institutionName = ((AbstractBaseApplication) WebApplication.get()).getDescription();
			if (institutionName == null) {
				institutionName = "";
			}
			return institutionName;
		} else if (attributeName.equals(settings.getJasperFooterMessageField())) {
			return opacSettings.getReportsFooterMessage();
		}

		// Names that match no configured field return null.
		return null;
	}

	/**
	 * Concatena los títulos de los documentos de la solicitud, cada uno con
	 * viñeta y separados por una línea en blanco.
	 */
	private String getDocumentsConcatenated(
			ItemsRequestDTO borrowRequest) {

		List<ItemOpacDTO> items = new ArrayList<ItemOpacDTO>();
		for (ItemsRequestItemDTO itemsRequestItemDTO : borrowRequest.getItems()) {
			items.add(itemsRequestItemDTO.getItem());
		}

		StringBuilder documentTitlesConcatenated = new StringBuilder();

		for (ItemOpacDTO itemDTO : items) {
			String titleValue = isadItemFactory.build(itemDTO.getMarcRecord())
					.getTitle();

			// The separator goes only between entries, e.g. titles T1 and T2 give "- T1\n\n- T2";
			// a request with no items gives an empty string.
			if (documentTitlesConcatenated.length() > 0) {
				documentTitlesConcatenated.append(DOCUMENT_TITLE_SEPARATOR);
			}
			documentTitlesConcatenated.append(DOCUMENT_TITLE_BULLET);
			documentTitlesConcatenated.append(titleValue);
		}

		return documentTitlesConcatenated.toString();
	}

}
