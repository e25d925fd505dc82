// Stand-in for the host framework's report framework: a report that checks its data before it is generated.
package es.aragon.web.wicket.reports;

import org.apache.wicket.Component;

public interface ReportModelValidatable {

    /** False stops the generation; the report leaves its message on the given component. */
    boolean isValid(Component component);
}
