// Stand-in for the host framework's report framework: a report offered by the report wizard.
package es.aragon.web.wicket.reports;

import java.io.Serializable;
import java.util.Map;

/**
 * A report: its title, the parameters it asks the user for, the exporters it accepts and the
 * generation of its document. T is the type of the loaded report definition.
 */
public abstract class ReportModel<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String PDF_EXPORTER = "PDF_EXPORTER";

    /** Adds or changes parameters before the report is filled. */
    public interface ParameterProcessor {
        void process(Map params);
    }

    public abstract String getReportTitle();

    public abstract boolean isAcceptedExporter(String exporter);

    /** The source of the report's rows; null when the report has none of its own. */
    public SerializableProvider<?> getCustomDataSourceProvider() {
        return null;
    }

    public ParameterProcessor getCustomParameterProcessor() {
        return null;
    }

    public abstract T getReport();

    /** The parameters the user is asked for: name to value class, in the report's order. */
    public abstract Map<String, Class<?>> getPromptedParameters();

    /** Fills the report with the given parameter values and exports it with the given exporter. */
    public abstract byte[] export(String exporter, Map<String, Object> params);
}
