/*
 * Supplies field values to a Jasper report one ItemBorrowDTO at a time. next() advances the
 * iterator given at construction and keeps the current borrow. getFieldValue maps the field name
 * to a value taken from that borrow, its request, its item, the session or the settings. The
 * @SpringBean fields are filled by the explicit injector call in the constructor; without it they
 * stay null and fields such as signature, description, logo and signPlace would throw
 * NullPointerException.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.dgpc.opac.service.ReferenceCodeBuilderItemAdaptor;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.web.wicket.BaseSession;
import es.aragon.web.wicket.reports.jasper.JasperWicketResource;
import es.aragon.web.wicket.template.AbstractBasePage;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;

import java.util.Iterator;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.opac.utils.converter.isad.ISADItemFactory;

/**
 * Modelo de datos para los reportes de tipo
 * @see es.lorvaria.desar.request.web.report.BorrowSignReportModel
 *
 */
public class BorrowSignReportDataSource implements JRDataSource {
	/**
	 * An iterator can be walked only once, so a single instance can fill only one report pass.
	 */
	private final Iterator<ItemBorrowDTO> iterator;

	/**
	 * Null until the first successful next(); after next() returns false it still holds the last
	 * row.
	 */
	private ItemBorrowDTO currentBorrow;

	@SpringBean
	private OPACSettings opacSettings;
	@SpringBean
	private RequestPropertyFileSettings settings;
	@SpringBean
	private ISADItemFactory isadItemFactory;
	@SpringBean
	private ReferenceCodeBuilderItemAdaptor referenceCodeBuilderItemAdaptor;

	/**
	 * @param itemBorrowDTOIterator Provee las "Solicitudes de préstamo" cuyo
	 * testigo se va a imprimir
	 */
	public BorrowSignReportDataSource(Iterator<ItemBorrowDTO> itemBorrowDTOIterator) {
		iterator = itemBorrowDTOIterator;

		// Injectem !
		InjectorHolder.getInjector().inject(BorrowSignReportDataSource.this);
	}

	/**
	 * @see net.sf.jasperreports.engine.JRDataSource#next()
	 */
	@Override
	public boolean next() throws JRException {
		boolean hasNext = iterator.hasNext();

		if (hasNext) {
			// The iterator advances only when an element exists, so calling next() again after the
			// end returns false instead of throwing NoSuchElementException.
			currentBorrow = iterator.next();
		}

		return hasNext;
	}

	/**
	 * @see net.sf.jasperreports.engine.JRDataSource#getFieldValue(JRField)
	 */
	@Override
	public Object getFieldValue(JRField jrField) {
		// Before the first next(), currentBorrow is null, so fields read from the borrow throw
		// NullPointerException; institutionName, logo, signPlace and unknown names do not depend
		// on it.
		return resolveBorrowRequestValues(currentBorrow, jrField.getName());
	}

	/**
	 * Obtiene el valor del campo concreto, de la solicitud del prestamo
	 * indicada
	 * 
	 * @param borrow solicitud de prestamo cuyo valor se quiere obtener
	 * @param attributeName nombre del campo que se quiere obtener
	 * @return el valor del campo
	 */
	private Object resolveBorrowRequestValues(ItemBorrowDTO borrow, String attributeName) {

		// Matching is exact and case-sensitive (for example "DNI" is upper case); a null name
		// throws NullPointerException, and unknown names return null.
		switch(attributeName) {
		case "idItemBorrow":
			return borrow.getIdEntity();
		case "requestDate":
			return borrow.getRequest().getRequestDate();
		case "resolutionDate":
			return borrow.getRequest().getResolutionDate();
		case "returnDateLimit":
			return borrow.getReturnDateLimit();
		case "priority":
			return borrow.getRequest().getPriority();
		case "signature":
			// The signature is computed by the adaptor from the borrowed item, not read from a
			// stored field.
			return referenceCodeBuilderItemAdaptor.getReferenceCode(borrow.getItem());
		case "name":
			return borrow.getRequest().getPetitioner();
		case "area":
			return borrow.getRequest().getDepartment();
		case "DNI":
			return borrow.getRequest().getDni();
		case "phone":
			return borrow.getRequest().getPhone();
		case "email":
			return borrow.getRequest().getEmail();
		case "observations":
			return borrow.getRequest().getArchiveComments();
		case "description":
			// A new ISAD item is built from the item's MARC record each time this field is read,
			// and its title is returned.
			return isadItemFactory.build(borrow.getItem().getMarcRecord()).getTitle();
		case "institutionName":
			// Null is replaced with an empty string, so the report shows nothing rather than a
			// null value.
			String institutionName = BaseSession.get().getApplicationDescription();
			if (institutionName == null) {
				institutionName = "";
			}
			return institutionName;
		case "logo":
			return JasperWicketResource.getWicketResource(AbstractBasePage.class, opacSettings.getReportsLeftLogo());
		case "reason":
			return borrow.getRequest().getReason();
		case "requestType":
			// The enum constant name, e.g. "BORROW"; a request with no type throws
			// NullPointerException.
			return borrow.getRequest().getType().name();
		case "signPlace":
			return settings.getJasperSignPlaceField();
		default:
			return null;
		}
	}
}
