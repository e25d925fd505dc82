// Stand-in for the host framework's report framework: a report from a Jasper template, exported as PDF.
package es.aragon.web.wicket.reports.jasper;

import es.aragon.web.wicket.reports.ReportModel;
import es.aragon.web.wicket.reports.SerializableProvider;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRDataSourceProvider;
import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * The report URL names a template on the class path, e.g. "reports/borrowSign.jasper". The
 * template "reports/borrowSign.jrxml" is compiled on first use and kept for later runs. The rows come
 * from the custom data source provider: a JRDataSourceProvider, a JRDataSource or a JDBC DataSource
 * (the template's query then runs on one of its connections).
 */
public abstract class JasperReportModel extends ReportModel<JasperReport> {

    private static final long serialVersionUID = 1L;

    private static final Map<String, JasperReport> COMPILED = new ConcurrentHashMap<String, JasperReport>();

    private final String reportUrl;

    public JasperReportModel(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    /** The template's report name, or the file's base name when the template cannot be read. */
    @Override
    public String getReportTitle() {
        try {
            return getReport().getName();
        } catch (RuntimeException e) {
            return reportUrl == null ? "Informe" : baseName().substring(baseName().lastIndexOf('/') + 1);
        }
    }

    @Override
    public JasperReport getReport() {
        if (reportUrl == null) {
            throw new IllegalStateException("El informe no tiene plantilla configurada");
        }
        return COMPILED.computeIfAbsent(baseName() + ".jrxml", JasperReportModel::compile);
    }

    private String baseName() {
        String name = reportUrl.startsWith("/") ? reportUrl.substring(1) : reportUrl;
        int dot = name.lastIndexOf('.');
        return dot > name.lastIndexOf('/') ? name.substring(0, dot) : name;
    }

    private static JasperReport compile(String template) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = JasperReportModel.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(template)) {
            if (in == null) {
                throw new IllegalStateException("No se encuentra la plantilla del informe " + template);
            }
            return JasperCompileManager.compileReport(in);
        } catch (JRException | java.io.IOException e) {
            throw new IllegalStateException("No se puede compilar la plantilla del informe " + template, e);
        }
    }

    @Override
    public Map<String, Class<?>> getPromptedParameters() {
        Map<String, Class<?>> prompted = new LinkedHashMap<String, Class<?>>();
        for (JRParameter parameter : getReport().getParameters()) {
            if (parameter.isForPrompting() && !parameter.isSystemDefined()) {
                prompted.put(parameter.getName(), parameter.getValueClass());
            }
        }
        return prompted;
    }

    /**
     * The report's locale and the given values are put first, then the custom parameter processor
     * runs; a data source that takes parameters gets them before the fill.
     */
    @Override
    public byte[] export(String exporter, Map<String, Object> values) {
        if (!PDF_EXPORTER.equals(exporter) || !isAcceptedExporter(exporter)) {
            throw new IllegalArgumentException("Formato de exportación no admitido: " + exporter);
        }
        JasperReport report = getReport();
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put(JRParameter.REPORT_LOCALE, new Locale("es", "ES"));
        params.putAll(values);
        ParameterProcessor processor = getCustomParameterProcessor();
        if (processor != null) {
            processor.process(params);
        }
        try {
            return JasperExportManager.exportReportToPdf(fill(report, params));
        } catch (JRException e) {
            throw new IllegalStateException("No se puede generar el informe " + getReportTitle(), e);
        }
    }

    private JasperPrint fill(JasperReport report, Map<String, Object> params) throws JRException {
        SerializableProvider<?> provider = getCustomDataSourceProvider();
        Object source = provider == null ? null : provider.get();
        if (source instanceof DataSource) {
            try (Connection connection = ((DataSource) source).getConnection()) {
                return JasperFillManager.fillReport(report, params, connection);
            } catch (SQLException e) {
                throw new JRException("No se puede abrir la conexión del informe", e);
            }
        }
        if (source instanceof JRDataSourceProvider) {
            JRDataSourceProvider dataSourceProvider = (JRDataSourceProvider) source;
            JRDataSource dataSource = dataSourceProvider.create(report);
            try {
                return fill(report, params, dataSource);
            } finally {
                dataSourceProvider.dispose(dataSource);
            }
        }
        return fill(report, params, source instanceof JRDataSource ? (JRDataSource) source : new JREmptyDataSource());
    }

    private static JasperPrint fill(JasperReport report, Map<String, Object> params, JRDataSource dataSource)
            throws JRException {
        if (dataSource instanceof JRDataSourceWithParameters) {
            ((JRDataSourceWithParameters) dataSource).setParams(params);
        }
        return JasperFillManager.fillReport(report, params, dataSource);
    }
}
