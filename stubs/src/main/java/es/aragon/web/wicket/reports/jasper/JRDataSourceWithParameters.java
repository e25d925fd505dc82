// Stand-in for the host framework's report framework: a Jasper data source that adds report parameters.
package es.aragon.web.wicket.reports.jasper;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public interface JRDataSourceWithParameters extends JRDataSource {

    /** Called with the report's parameters before the report is filled from this data source. */
    void setParams(Map parameters);
}
