/*
 * Feeds a Jasper report one row per submission in the given list. The constructor takes an
 * iterator over the list and asks Wicket to inject the two Spring settings beans. Each successful
 * next stores the current submission, and getFieldValue answers by matching the report's field
 * name against field names read from SubmissionPropertyFileSettings. setParams adds three display
 * flags to the report's parameter map. Field values are only meaningful after next has returned
 * true, because the current submission starts out null.
 */
package es.lorvaria.desar.submission.web.reports;

import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.web.wicket.AbstractBaseApplication;
import es.aragon.web.wicket.reports.jasper.JRDataSourceWithParameters;
import es.aragon.web.wicket.reports.jasper.JasperWicketResource;
import es.aragon.web.wicket.template.AbstractBasePage;
import es.lorvaria.desar.submission.service.dto.SubmissionDTO;
import es.lorvaria.desar.submission.service.dto.SubmissionDetailDTO;
import es.lorvaria.desar.submission.web.settings.SubmissionPropertyFileSettings;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class SubmissionReportDataSource implements JRDataSourceWithParameters {

    /**
     * Created once in the constructor and never reset, so the data source can be walked only once.
     */
    private final Iterator<SubmissionDTO> iterator;
    /**
     * Null until the first successful next. When next returns false it is left unchanged, so it
     * still holds the last row.
     */
    private SubmissionDTO currentSubmission;
    @SpringBean
    private OPACSettings opacSettings;

    @SpringBean
    private SubmissionPropertyFileSettings submissionSettings;

    public SubmissionReportDataSource(final List<SubmissionDTO> submissions) {
        iterator = submissions.iterator();
        // Fills both @SpringBean fields. Without this step they stay null, and the first field
        // lookup would throw a NullPointerException.
        InjectorHolder.getInjector().inject(this);
    }

    @Override
    public boolean next() throws JRException {
        final boolean hasNext = iterator.hasNext();
        if (hasNext)
            currentSubmission = iterator.next();
        return hasNext;
    }

    @Override
    public Object getFieldValue(final JRField jrField) throws JRException {

        return resolveSubmissionValues(currentSubmission, jrField.getName());
    }

    /**
     * Branches are checked in a fixed order and the first match wins. If two configured names are
     * equal, the earlier branch decides: with section and serie both set to "section" and section
     * shown, the section is returned. Section, document type and serie only match while their show
     * flag is on. Otherwise, like any unknown name, they fall through to null. A configured name
     * that is null never matches, because String.equals(null) is false.
     */
    private Object resolveSubmissionValues(final SubmissionDTO submission, final String attributeName) {

        if (submissionSettings.isShowSection()&&attributeName.equals(submissionSettings.getJasperSectionField())) {
            return submission.getSection();
        }
        if (submissionSettings.isShowDocumentalType()&&attributeName.equals(submissionSettings.getJasperDocumentalTypeField())) {
            return submission.getDocumentType();
        }
        if (submissionSettings.isShowSerie()&&attributeName.equals(submissionSettings.getJasperSerieField())) {
            return submission.getSerie();
        }
        if (attributeName.equals(submissionSettings.getJasperCreationTimeField())) {
            return submission.getCreationTime();
        }
        if (attributeName.equals(submissionSettings.getJasperSenderField())) {
            // Both paths return the sender name as it is, null included.
            if (submission.getSenderName() != null)
                return submission.getSenderName();
            return null;
        }
        if (attributeName.equals(submissionSettings.getJasperDetailsField())) {

            // The list returned by getDetails is sorted in place by serie, case-insensitively,
            // with null series first. For example "b", null, "A" becomes null, "A", "b".
            final List<SubmissionDetailDTO> details = submission.getDetails();
            Collections.sort(details, new Comparator<SubmissionDetailDTO>() {

                @Override
                public int compare(final SubmissionDetailDTO o1, final SubmissionDetailDTO o2) {
                    if (null == o1.getSerie())
                        return null == o2.getSerie() ? 0 : -1;
                    if (null == o2.getSerie())
                        return 1;
                    return o1.getSerie().compareToIgnoreCase(o2.getSerie());
                }
            });
            return details;
        }
        if (attributeName.equals(submissionSettings.getJasperLogoField())) {
            // Unlike the submission branches, this one and the ones after it do not read the
            // current submission.
            return JasperWicketResource.getWicketResource(AbstractBasePage.class, opacSettings.getReportsLeftLogo());
        }
		if (attributeName.equals(submissionSettings.getJasperRightLogoField())) {
			return JasperWicketResource.getWicketResource(AbstractBasePage.class, opacSettings.getReportsRightLogo());
		}
		if (attributeName.equals(submissionSettings.getJasperInstitutionNameField())) {
            // Needs a Wicket application bound to the current thread, and it must be an
            // AbstractBaseApplication or the cast fails.
            String institutionName = ((AbstractBaseApplication) WebApplication.get()).getDescription();
            // A missing description becomes an empty string, so the report receives text rather
            // than null.
            if (institutionName == null)
                institutionName = ""; // nullpointerexception
            return institutionName;
        }
        if (attributeName.equals(submissionSettings.getJasperFooterMessageField())) {
            return opacSettings.getReportsFooterMessage();
        }

        return null;
    }

    @Override
    public void setParams(@SuppressWarnings("rawtypes") final Map parameters) {

        // Writes into the caller's map. Note that showSourceCallNumber takes the signature flag
        // and showSerie takes the serie-detail flag, not isShowSerie.
        parameters.put("showExpurgation", submissionSettings.isShowExpurgation());
        parameters.put("showSourceCallNumber", submissionSettings.isShowSignature());
        parameters.put("showSerie", submissionSettings.isShowSerieDetail());

    }

}
