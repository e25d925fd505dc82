// Stand-in for the host's catalogue settings: values read from NubaSetting keys, with defaults.
package es.aragon.dgpc.opac.web.settings;

import org.nubarchiva.core.settings.NubaProperty;
import org.nubarchiva.core.settings.NubaSetting;
import org.springframework.beans.factory.annotation.Autowired;

public class OPACSettings {

    static final NubaProperty<Integer> ROWS_PER_PAGE = integer("opac.rowsPerPage", 10);
    static final NubaProperty<Boolean> REQUEST_ENABLED = bool("opac.request.enabled", true);
    static final NubaProperty<Boolean> REQUEST_REASON_REQUIRED = bool("opac.request.field.reason.required", false);
    static final NubaProperty<Boolean> REQUEST_DESCRIPTION_REQUIRED = bool("opac.request.field.description.required", false);
    static final NubaProperty<Boolean> ALLOW_REQUEST_BORROW = bool("opac.request.allowBorrowed", true);
    static final NubaProperty<Boolean> ALLOW_REQUEST_RECEIVED = bool("opac.request.allowReceived", true);
    static final NubaProperty<Boolean> SUBMISSION_FILTER_BY_USER = bool("opac.submission.filterByUser", false);
    /** Report logos: paths of images beside the base page class (es/aragon/web/wicket/template). */
    static final NubaProperty<String> REPORTS_LEFT_LOGO = string("opac.reports.leftLogo", "images/logo-izquierdo.png");
    static final NubaProperty<String> REPORTS_RIGHT_LOGO = string("opac.reports.rightLogo", "images/logo-derecho.png");
    static final NubaProperty<String> REPORTS_FOOTER_MESSAGE = string("opac.reports.footerMessage", "Archivo");
    static final NubaProperty<String> REPORTS_SCHEMA_TABLE_MARC_LABEL_NOTE =
            string("opac.reports.schemaTable.marcLabelNote", "500");

    @Autowired
    private NubaSetting nubaSetting;

    public int getRowsPerPage() {
        return nubaSetting.getValueAsInteger(ROWS_PER_PAGE);
    }

    public boolean isRequestEnabled() {
        return nubaSetting.getValueAsBoolean(REQUEST_ENABLED);
    }

    public boolean isRequestFieldReasonRequired() {
        return nubaSetting.getValueAsBoolean(REQUEST_REASON_REQUIRED);
    }

    public boolean isRequestFieldDescriptionRequired() {
        return nubaSetting.getValueAsBoolean(REQUEST_DESCRIPTION_REQUIRED);
    }

    /** Whether an item already borrowed may be requested. */
    public boolean getAllowRequestBorrow() {
        return nubaSetting.getValueAsBoolean(ALLOW_REQUEST_BORROW);
    }

    /** Whether an item in the received state may be requested. */
    public boolean getAllowRequestReceived() {
        return nubaSetting.getValueAsBoolean(ALLOW_REQUEST_RECEIVED);
    }

    /** Whether a user who does not receive submissions sees only those sent under their own name. */
    public boolean getSubmissionFilterByUser() {
        return nubaSetting.getValueAsBoolean(SUBMISSION_FILTER_BY_USER);
    }

    public String getReportsLeftLogo() {
        return nubaSetting.getValueAsString(REPORTS_LEFT_LOGO);
    }

    public String getReportsRightLogo() {
        return nubaSetting.getValueAsString(REPORTS_RIGHT_LOGO);
    }

    public String getReportsFooterMessage() {
        return nubaSetting.getValueAsString(REPORTS_FOOTER_MESSAGE);
    }

    public String getReportsSchemaTableMarcLabelNote() {
        return nubaSetting.getValueAsString(REPORTS_SCHEMA_TABLE_MARC_LABEL_NOTE);
    }

    private static NubaProperty<Integer> integer(String key, Integer defaultValue) {
        return new NubaProperty.Builder<Integer>(key).defaultValue(defaultValue).build();
    }

    private static NubaProperty<Boolean> bool(String key, Boolean defaultValue) {
        return new NubaProperty.Builder<Boolean>(key).defaultValue(defaultValue).build();
    }

    private static NubaProperty<String> string(String key, String defaultValue) {
        return new NubaProperty.Builder<String>(key).defaultValue(defaultValue).build();
    }
}
