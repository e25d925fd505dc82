/*
 * Report model that accepts only PDF export, runs its queries on the injected DataSource and fills
 * the report parameter map before rendering. Its parameter processor adds the archive title,
 * footer text and logos from settings, the application description as the institution name, and a
 * flag for whether the user may create borrows. It also adds a schema and table prefix for the
 * user's tenant and WHERE clauses built from DATE_FROM and DATE_TO. Those two dates must already
 * be in the map when process runs, because the clauses are derived from them.
 */
package es.lorvaria.desar.request.web.general.report.panel;

import es.aragon.auth.User;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.repository.impl.PrefixPhysicalNamingStrategy;
import es.aragon.utils.Strings;
import es.aragon.web.wicket.AbstractBaseApplication;
import es.aragon.web.wicket.reports.ReportModel;
import es.aragon.web.wicket.reports.SerializableProvider;
import es.aragon.web.wicket.reports.jasper.JasperReportModel;
import es.aragon.web.wicket.reports.jasper.JasperWicketResource;
import es.aragon.web.wicket.template.AbstractBasePage;
import es.lorvaria.desar.request.web.auth.RequestAuthorizations;

import java.sql.Timestamp;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.wicket.injection.web.InjectorHolder;
import org.apache.wicket.protocol.http.WebApplication;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.tenancy.context.UserTenantIdentifierResolver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jasper Report Model para generar informes generales sobre el estado del repositorio.
 */

public class GeneralJasperReportModel extends JasperReportModel {

    private static final Logger log = LoggerFactory.getLogger(GeneralJasperReportModel.class);

    /**
     * Keys under which process stores values in the report parameter map, for the report to read
     * by name.
     */
    private static final String REPORT_INSTITUTION_NAME_PATH = "INSTITUTION_NAME";
    private static final String REPORT_LOGO_RIGHT_PATH = "LOGO_RIGHT";
    private static final String REPORT_LOGO_LEFT_PATH = "LOGO_LEFT";
    private static final String REPORT_TABLE_PREFIX = "TABLE_PREFIX";
    private static final String REPORT_MARC_LABEL_NOTE = "MARC_LABEL_NOTE";
    private static final String REPORT_ARCHIVE_TITLE = "ARCHIVE_TITLE";
    private static final String REPORT_FOOTER_MESSAGE = "FOOTER_MESSAGE";
    private static final String REPORT_SHOW_SUBMISSION = "SHOW_SUBMISSION";
    private static final long serialVersionUID = -4047032909354425061L;
    private String archiveTitle;

    /**
     * The login is used to resolve the tenant when the table prefix is built.
     */
    private String userId;

    private User user;

    @SpringBean
    private UserTenantIdentifierResolver userTenantIdentifierResolver;

    @SpringBean
    private PrefixPhysicalNamingStrategy physicalNamingStrategy;
    @SpringBean
    private DataSource dataSource;

    @SpringBean
    private OPACSettings opacSettings;

    @SpringBean
    private RequestAuthorizations requestAuthorizations;

    public GeneralJasperReportModel(String resourceName, String archiveTitle, User user) {
        super(resourceName);
        // This model is not a Wicket component, so its @SpringBean fields are filled only by this
        // explicit injection. It must run before any of those fields are used.
        InjectorHolder.getInjector().inject(this);
        this.archiveTitle = archiveTitle;
        // The user must be non-null, because getLogin is called here straight away.
        this.userId = user.getLogin();
        this.user = user;
    }

    @Override
    public boolean isAcceptedExporter(String exporter) {
        // The comparison is exact and case-sensitive, so any exporter name other than
        // "PDF_EXPORTER" is refused.
        if (exporter.equals("PDF_EXPORTER")) {
            return true;
        }
        return false;
    }

    @Override
    public SerializableProvider getCustomDataSourceProvider() {
        // Each call to get hands back the injected DataSource, so the compiled report's queries
        // run against it.
        return new SerializableProvider() {

            private static final long serialVersionUID = 4895426371905279501L;

            @Override
            public Object get() {
                return dataSource;
            }

        };
    }

    @Override
    public ReportModel.ParameterProcessor getCustomParameterProcessor() {
        return new ReportModel.ParameterProcessor() {

            @Override
            public void process(Map params) {
                // The map is changed in place, adding to the entries it already holds.
                params.put(REPORT_ARCHIVE_TITLE, archiveTitle);
                params.put(REPORT_FOOTER_MESSAGE, opacSettings.getReportsFooterMessage());

                params.put(REPORT_LOGO_LEFT_PATH,
                        JasperWicketResource.getWicketResource(AbstractBasePage.class,
                                opacSettings.getReportsLeftLogo()));

                params.put(REPORT_LOGO_RIGHT_PATH,
                        JasperWicketResource.getWicketResource(AbstractBasePage.class,
                                opacSettings.getReportsRightLogo()));

                // The running application is assumed to be an AbstractBaseApplication. If it is
                // not, this cast throws.
                String institutionName = ((AbstractBaseApplication) WebApplication.get()).getDescription();
                params.put(REPORT_INSTITUTION_NAME_PATH, institutionName);

                // The flag is true only when the user holds the authorization needed to create
                // borrows.
                params.put(REPORT_SHOW_SUBMISSION, showRequests(user));

                StringBuilder tablePrefix = resolveTablePrefix();

                if (log.isDebugEnabled())
                    log.debug("getCustomParameterProcessor() - StringBuilder tablePrefix=" + tablePrefix);
                params.put(REPORT_TABLE_PREFIX, tablePrefix.toString());

                params.put(REPORT_MARC_LABEL_NOTE, opacSettings.getReportsSchemaTableMarcLabelNote());

                // Both dates come from the panel's date factories as Timestamps, and either one
                // may be null.
                Timestamp dateFrom = (Timestamp) params.get("DATE_FROM");
                Timestamp dateTo = (Timestamp) params.get("DATE_TO");
                // The same date range filters two different columns, giving one clause for
                // requests and one for submissions.
                params.put("WHERE_REQUEST_CLAUSULE", createWhereClause("REQUESTDATE", dateFrom, dateTo));
                params.put("WHERE_SUBMISSION_CLAUSULE", createWhereClause("CREATIONTIME", dateFrom, dateTo));

                if (log.isDebugEnabled())
                    log.debug("getCustomParameterProcessor() - Params" + params.toString());
            }

            // The tenant id is followed by a dot, then the default prefix is appended if it is
            // non-empty. For example, tenant "t1" with prefix "app_" gives "t1.app_", and no
            // tenant with an empty prefix gives "".
            private StringBuilder resolveTablePrefix() {
                StringBuilder tablePrefix = new StringBuilder();
                if (userTenantIdentifierResolver.resolveTenantIdentifier(userId) != null) {
                    tablePrefix.append(userTenantIdentifierResolver.resolveTenantIdentifier(userId));
                    tablePrefix.append(".");
                }

                String tablePrefixSettings = physicalNamingStrategy.getDefaultTablePrefix();
                if (!Strings.isEmpty(tablePrefixSettings))
                    tablePrefix.append(tablePrefixSettings);
                return tablePrefix;
            }

            // Dates are not written into the SQL text. The $P{...} placeholders are left for the
            // report engine to bind. With both dates, REQUESTDATE gives "WHERE REQUESTDATE BETWEEN
            // $P{DATE_FROM}  AND  $P{DATE_TO} ", which includes both ends. With only DATE_FROM it
            // gives "WHERE REQUESTDATE >= $P{DATE_FROM}". With neither date it gives "", so the
            // query is not filtered.
            private String createWhereClause(String field, Timestamp dateFrom, Timestamp dateTo) {
                StringBuilder whereClauseBuilder = new StringBuilder();
                if (dateTo != null && dateFrom != null) {
                    whereClauseBuilder.append("WHERE ");
                    whereClauseBuilder.append(field);
                    whereClauseBuilder.append(" BETWEEN ");
                    whereClauseBuilder.append(" $P{DATE_FROM} ");
                    whereClauseBuilder.append(" AND ");
                    whereClauseBuilder.append(" $P{DATE_TO} ");
                } else if (dateFrom != null) {
                    whereClauseBuilder.append("WHERE ");
                    whereClauseBuilder.append(field);
                    whereClauseBuilder.append(" >= $P{DATE_FROM}");
                } else if (dateTo != null) {
                    whereClauseBuilder.append("WHERE ");
                    whereClauseBuilder.append(field);
                    whereClauseBuilder.append(" <= $P{DATE_TO}");
                }
                return whereClauseBuilder.toString();
            }

            private boolean showRequests(User user) {
                return RoleUtils.hasAuthorization(user,
                        requestAuthorizations.getBorrowCRUD().getNeededForCreate(), true);
            }
        };
    }

}
