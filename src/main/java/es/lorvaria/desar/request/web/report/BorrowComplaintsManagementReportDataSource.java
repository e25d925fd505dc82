/*
 * Feeds a Jasper report with one row per loan for the complaints-management listing. The engine
 * calls next to move to the following ItemBorrowDTO, then calls getFieldValue for each field of
 * that row, and getFieldValue picks the value by field name. Row fields come from the current
 * loan, its item and its request. Logos, footer, institution name, subtitle and return period come
 * from injected settings or the session, so they are the same on every row.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.dgpc.opac.service.ReferenceCodeBuilderItemAdaptor;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.web.wicket.BaseSession;
import es.aragon.web.wicket.reports.jasper.JasperWicketResource;
import es.aragon.web.wicket.template.AbstractBasePage;
import es.lorvaria.desar.request.service.dto.ItemBorrowDTO;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import java.math.BigDecimal;
import java.util.Iterator;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.core.settings.NubaSetting;
import org.nubarchiva.opac.utils.converter.isad.ISADItemFactory;

/**
 * Crea los datos que es necesario pasar a los informes de Reclamaciones del checkout.
 */
public class BorrowComplaintsManagementReportDataSource implements JRDataSource {

    /**
     * This field and the other annotated fields below are filled by the injection run in the
     * constructor, and they are null until it runs.
     */
    @SpringBean
    private RequestPropertyFileSettings settings;
    @SpringBean
    private OPACSettings opacSettings;
    @SpringBean
    private NubaSetting nubaSetting;
    @SpringBean
    private ReferenceCodeBuilderItemAdaptor referenceCodeBuilderItemAdaptor;
    @SpringBean
    private ISADItemFactory isadItemFactory;
    private final Iterator<ItemBorrowDTO> iterator;
    /**
     * Loan of the current row. It is set only when next returns true, so it is null before the
     * first row and keeps the last loan after the iterator ends.
     */
    private ItemBorrowDTO currentBorrow;

    public BorrowComplaintsManagementReportDataSource(Iterator<ItemBorrowDTO> itemBorrowDTOIterator) {
        this.iterator = itemBorrowDTOIterator;
        // Instances are created with new, outside Spring, so injection must happen here before any
        // field lookup; without it the settings fields stay null.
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
    public Object getFieldValue(JRField jrField) {
        return resolveBorrowRequestValues(this.currentBorrow, jrField.getName());
    }

    /**
     * Maps one field name to its value for the given loan, and names not listed return null.
     * Petitioner, department and institution name turn null into an empty string; other values are
     * returned as they come.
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
            case "requestDate":
                return borrow.getRequest().getRequestDate();
            case "archiveComments":
                return borrow.getRequest().getArchiveComments();
            case "returnDateDays":
                // The period comes from a global setting, so every row shows the same text. Above
                // 31 days it is shown in 30-day months rounded up: 45 gives 45 / 30.0 = 1.5, which
                // becomes 2 months. A value of 31 stays in days, and no setting at all gives an
                // empty string.
                Integer returnDateDays = getReturnDateDaysValue();
                if (returnDateDays != null) {
                    if (returnDateDays > 31) {
                        BigDecimal months = BigDecimal.valueOf(returnDateDays / 30.0D);
                        return months.setScale(0, BigDecimal.ROUND_UP) + " meses";
                    }
                    return returnDateDays + " d\u00edas";
                }
                return "";
            case "petitioner":
                String petitioner = borrow.getRequest().getPetitioner();
                return petitioner == null ? "" : petitioner;
            case "petitionerDepartment":
                String department = borrow.getRequest().getDepartment();
                return department == null ? "" : department;
            case "subTitle":
                return this.settings.getJasperSubtitleField();
            default:
                return null;
        }
    }

    /**
     * Obtiene el valor del campo returnDateDays del listado de reclamaciones
     *
     * @return valor calculado
     */
    private Integer getReturnDateDaysValue() {
        // The calendar-days setting takes precedence. The work-days setting is read only when the
        // first is absent, and null is returned when neither is set.
        Integer returnDateDays = nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_DEFAULT_RETURNDATE_CALENDARDAYS);
        if (returnDateDays == null) {
            returnDateDays = nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_DEFAULT_RETURNDATE_WORKDAYS);
        }

        return returnDateDays;
    }
}
