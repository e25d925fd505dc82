/*
 * Feeds a Jasper report with one row per loan. next moves through the ItemBorrowDTO iterator, and
 * getFieldValue resolves each field by name from the current loan, its item and request, or from
 * the injected OPAC settings and the session. Unknown field names are logged as a warning and
 * return null.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.dgpc.opac.service.ReferenceCodeBuilderItemAdaptor;
import es.aragon.dgpc.opac.service.dto.ArchiveDTO;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.web.wicket.BaseSession;
import es.aragon.web.wicket.reports.jasper.JasperWicketResource;
import es.aragon.web.wicket.template.AbstractBasePage;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;

import java.util.Iterator;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.opac.utils.converter.isad.ISADItemFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Genera los datos de los préstamos necesarios para los informes agrupados por signatura.
 */
public class BorrowSignGroupedReportDatasource implements JRDataSource {
    private static final Logger log = LoggerFactory.getLogger(RequestReportDataSource.class);

    @SpringBean
    private OPACSettings opacSettings;
    @SpringBean
    private ReferenceCodeBuilderItemAdaptor referenceCodeBuilderItemAdaptor;
    @SpringBean
    private ISADItemFactory isadItemFactory;
    private final Iterator<ItemBorrowDTO> iterator;
    /**
     * Loan of the current row. It is set only when next returns true, so it is null before the
     * first row and keeps the last loan after the end.
     */
    private ItemBorrowDTO currentBorrow;

    public BorrowSignGroupedReportDatasource(Iterator<ItemBorrowDTO> itemBorrowDTOIterator) {
        this.iterator = itemBorrowDTOIterator;
        // Injection fills the three annotated fields; without it the title, signature and logo
        // lookups would fail on null.
        InjectorHolder.getInjector().inject(this);
    }

    @Override
    public boolean next() throws JRException {
        boolean hasNext = this.iterator.hasNext();
        if (hasNext) {
            this.currentBorrow = this.iterator.next();
        }
        return hasNext;
    }

    @Override
    public Object getFieldValue(JRField jrField) throws JRException {
        return resolveBorrowRequestValues(this.currentBorrow, jrField.getName());
    }

    /**
     * Fixed field names select the value. Archive and record center turn null into an empty
     * string, and archive is also empty when the item has no archive. Department and the dates are
     * returned as they are and may be null.
     */
    private Object resolveBorrowRequestValues(ItemBorrowDTO borrow, String attributeName) {
        switch (attributeName) {
            case "title":
                return isadItemFactory.build(borrow.getItem().getMarcRecord()).getTitle();
            case "signature":
                return this.referenceCodeBuilderItemAdaptor.getReferenceCode(borrow.getItem());
            case "logo":
                return JasperWicketResource.getWicketResource(AbstractBasePage.class, this.opacSettings.getReportsLeftLogo());
            case "footerMessage":
                return this.opacSettings.getReportsFooterMessage();
            case "institutionName":
                String institutionName = BaseSession.get().getApplicationDescription();
                return institutionName == null ? "" : institutionName;
            case "rightLogo":
                return JasperWicketResource.getWicketResource(AbstractBasePage.class, this.opacSettings.getReportsRightLogo());
            case "department":
                return borrow.getRequest().getDepartment();
            case "archive":
                ArchiveDTO archiveDTO = borrow.getItem().getArchive();
                String archive = archiveDTO != null ? archiveDTO.getArchive() : null;
                return archive != null ? archive : "";
            case "borrowDate":
                return borrow.getBorrowDate();
            case "requestDate":
                return borrow.getRequest().getRequestDate();
            case "type":
                // The type is printed as its enum constant name, not as a configured label.
                return borrow.getRequest().getType().name();
            case "recordCenter":
                String recordCenter = borrow.getRecordCenter();
                return recordCenter != null ? recordCenter : "";
            default:
                // The warning is logged on every unmatched lookup, so a template field missing
                // from this switch produces one log line per row.
                log.warn("Unknown field: {}", attributeName);
                return null;
        }
    }
}
