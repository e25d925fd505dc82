/*
 * Feeds a Jasper report with one row per items request for the borrow and external-request
 * listing. next moves through the given ItemsRequestDTO iterator, and getFieldValue resolves each
 * field of the current request. Most field names are not fixed in code; they are read from
 * RequestPropertyFileSettings, so a template's field names must match those settings, and only
 * institutionName is written in code. Labels for request types and states are also taken from
 * settings.
 */
package es.lorvaria.desar.request.web.report;

import es.aragon.dgpc.opac.service.ReferenceCodeBuilderItemAdaptor;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.utils.Strings;
import es.aragon.web.wicket.BaseSession;
import es.aragon.web.wicket.reports.jasper.JasperWicketResource;
import es.aragon.web.wicket.template.AbstractBasePage;
import es.lorvaria.desar.request.service.dto.ItemsRequestDTO;
import es.lorvaria.desar.request.service.dto.ItemsRequestItemDTO;
import es.lorvaria.desar.request.type.ItemsRequestState;
import es.lorvaria.desar.request.type.ItemsRequestType;
import es.lorvaria.desar.request.web.settings.RequestPropertyFileSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * @see RequestReportDataSource
 */
public class BorrowExternalRequestReportDataSource implements JRDataSource {

    @SpringBean
    private RequestPropertyFileSettings settings;
    @SpringBean
    private OPACSettings opacSettings;
    @SpringBean
    private ReferenceCodeBuilderItemAdaptor referenceCodeBuilderItemAdaptor;
    private final Iterator<ItemsRequestDTO> iterator;
    /**
     * Request of the current row. It is null until next first returns true and stays unchanged
     * after the iterator ends.
     */
    private ItemsRequestDTO currentRequest;

    public BorrowExternalRequestReportDataSource(Iterator<ItemsRequestDTO> borrowRequestsExternal) {
        this.iterator = borrowRequestsExternal;
        // Fills the settings fields that every field-name comparison reads, so it must run before
        // the first getFieldValue.
        InjectorHolder.getInjector().inject(this);
    }

    @Override
    public boolean next() throws JRException {
        boolean hasNext = this.iterator.hasNext();
        if (hasNext) {
            this.currentRequest = this.iterator.next();
        }
        return hasNext;
    }

    @Override
    public Object getFieldValue(JRField jrField) {
        return resolveBorrowExternalRequestValues(this.currentRequest, jrField.getName());
    }

    /**
     * Compares the name with each configured field name in turn and returns at the first match, so
     * if two settings held the same name the earlier branch wins. A name that matches nothing ends
     * at the final null.
     */
    private Object resolveBorrowExternalRequestValues(ItemsRequestDTO borrowRequest, String attributeName) {

        if (attributeName.equals(this.settings.getJasperArchiveCommentsField())) {
            return borrowRequest.getArchiveComments();
        } else if (attributeName.equals(this.settings.getJasperTypeField())) {
            // Maps the three listed request types to their configured labels; any other type falls
            // through to the final null.
            if (borrowRequest.getType().equals(ItemsRequestType.BORROW)) {
                return this.settings.getJasperItemsrequestTypeBorrow();
            } else if (borrowRequest.getType().equals(ItemsRequestType.EXTERNAL_REQUEST)) {
                return this.settings.getJasperItemsrequestTypeExternalRequest();
            } else if (borrowRequest.getType().equals(ItemsRequestType.REQUEST)) {
                return this.settings.getJasperItemsrequestTypeRequest();
            }

        } else if (attributeName.equals(this.settings.getJasperDescriptionField())) {
            return borrowRequest.getDescription();
        } else if (attributeName.equals(this.settings.getJasperNotesField())) {
            return borrowRequest.getNotes();
        } else if (attributeName.equals(this.settings.getJasperDNIField())) {
            return borrowRequest.getDni();
        } else if (attributeName.equals(this.settings.getJasperNameField())) {
            // The name field and the petitioner field both return the petitioner, so those two
            // template fields show the same value.
            return borrowRequest.getPetitioner();
        } else if (attributeName.equals(this.settings.getJasperEmailField())) {
            return borrowRequest.getEmail();
        } else if (attributeName.equals(this.settings.getJasperAddressField())) {
            return borrowRequest.getAddress();
        } else if (attributeName.equals(this.settings.getJasperPetitionerField())) {
            return borrowRequest.getPetitioner();
        } else if (attributeName.equals(this.settings.getJasperPhoneField())) {
            return borrowRequest.getPhone();
        } else if (attributeName.equals(this.settings.getJasperRequestDateField())) {
            return borrowRequest.getRequestDate();
        } else if (attributeName.equals(this.settings.getJasperLogoField())) {
            return JasperWicketResource.getWicketResource(AbstractBasePage.class, this.opacSettings.getReportsLeftLogo());
        } else if (attributeName.equals(this.settings.getJasperRightLogoField())) {
            return JasperWicketResource.getWicketResource(AbstractBasePage.class, this.opacSettings.getReportsRightLogo());
        } else if (attributeName.equals(this.settings.getJasperReasonField())) {
            return borrowRequest.getReason();
        } else if (attributeName.equals(this.settings.getJasperResolutionDateField())) {
            return borrowRequest.getResolutionDate();
        } else if (attributeName.equals(this.settings.getJasperSignatureField())) {
            // Builds the signature column from the reference codes of all items in the request,
            // joined by a comma and a space and skipping empty codes. For codes A, empty and B the
            // buffer becomes "A, B, " and the last two characters are then cut, giving "A, B". A
            // request with no coded items gives an empty string.
            List<ItemOpacDTO> listOfItemsFromRequest = new ArrayList<>();
            for (ItemsRequestItemDTO itemsRequestItemDTO : borrowRequest.getItems()) {
                listOfItemsFromRequest.add(itemsRequestItemDTO.getItem());
            }
            StringBuffer signatureCollectionStr = new StringBuffer();
            for (ItemOpacDTO itemDTO : listOfItemsFromRequest) {
                String itemSignature = this.referenceCodeBuilderItemAdaptor.getReferenceCode(itemDTO);
                if (!Strings.isEmpty(itemSignature)) {
                    signatureCollectionStr.append(itemSignature);
                    signatureCollectionStr.append(", ");
                }
            }
            // The guard skips the cut when nothing was appended, because removing two characters
            // from an empty buffer would start at index -2 and go out of range.
            if (!Strings.isEmpty(signatureCollectionStr)) {
                signatureCollectionStr.delete(signatureCollectionStr.length() - 2, signatureCollectionStr.length());
            }
            return signatureCollectionStr.toString();
        } else if (attributeName.equals(this.settings.getJasperStateField())) {
            // Maps each of the four listed states to its configured label; any other state falls
            // through to the final null.
            if (borrowRequest.getState().equals(ItemsRequestState.REQUESTED)) {
                return this.settings.getJasperItemsrequestStateRequested();
            } else if (borrowRequest.getState().equals(ItemsRequestState.ACCEPTED)) {
                return this.settings.getJasperItemsrequestStateAccepted();
            } else if (borrowRequest.getState().equals(ItemsRequestState.REJECTED)) {
                return this.settings.getJasperItemsrequestStateRejected();
            } else if (borrowRequest.getState().equals(ItemsRequestState.RESOLVED)) {
                return this.settings.getJasperItemsrequestStateResolved();
            }
        } else if (attributeName.equals("institutionName")) {
            // Taken from the current session, with null turned into an empty string.
            String institutionName = BaseSession.get().getApplicationDescription();
            return institutionName == null ? "" : institutionName;
        } else if (attributeName.equals(this.settings.getJasperFooterMessageField())) {
            return this.opacSettings.getReportsFooterMessage();
        }
        return null;
    }

}
