/*
 * Builds a report wizard with two date parameter fields and a list of report models for the
 * session user. The schema table report is always listed. The activity report is added only when
 * requests are enabled in settings. The date factories default the range to the current year and
 * turn the chosen dates into Timestamps under DATE_FROM and DATE_TO, which
 * GeneralJasperReportModel then reads to build its WHERE clauses.
 */
package es.lorvaria.desar.request.web.general.report.panel;

import es.aragon.auth.User;
import es.aragon.dgpc.opac.web.settings.OPACSettings;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.reports.ReportModel;
import es.aragon.web.wicket.reports.components.ReportParamsPanel;
import es.aragon.web.wicket.reports.components.ReportWizardPanel;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.joda.time.DateTime;

public class GeneralReportsMainPanel extends Panel {

    @SpringBean
    private OPACSettings opacSettings;

    public GeneralReportsMainPanel(String id, IModel<String> model, String reportArchiveTitle) {
        super(id, model);

        List<ReportParamsPanel.ReportParameterFormComponentFactory<?>> factories = new LinkedList<>();
        factories.add(new DateFromParameterFormComponentFactory());
        factories.add(new DateToParameterFormComponentFactory());

        LinkedList<ReportModel<?>> reports = new LinkedList<>();
        // The session is assumed to be a SessionModel, and the same user is passed to every report
        // model.
        User user = ((SessionModel) getSession()).getUser();
        reports.add(new GeneralJasperReportModel("reports/schemaTable.jasper", reportArchiveTitle, user));
        
      if (opacSettings.isRequestEnabled())
          reports.add(new GeneralJasperReportModel("reports/activityReport.jasper", reportArchiveTitle,user));

        ReportWizardPanel reportWizard = new ReportWizardPanel("reports", model, reports, factories, null);
        this.add(reportWizard);

    }

    static class DateFromParameterFormComponentFactory extends
            ReportParamsPanel.DateParameterFormComponentFactory {

        private static final long serialVersionUID = -7427663640353438257L;

        @Override
        public String getManagedType() {
            // This key must match the name GeneralJasperReportModel reads from the parameter map.
            return "DATE_FROM";
        }

        @Override
        public void setDefaultValue(IModel<Date> parameterModel,
                String defaultValue) {
            // Sets the date to day 1 of the current year while keeping the current time of day.
            parameterModel.setObject(new DateTime().dayOfYear()
                    .withMinimumValue().toDate());
        }

        @Override
        public Object getValueForReport(IModel<Date> parameterModel) {
            Calendar calendar = Calendar.getInstance();
            // The chosen date is required here, since a null model object would fail. The start
            // Timestamp keeps the date's time unchanged.
            calendar.setTime(parameterModel.getObject());

            return new Timestamp(calendar.getTime().getTime());
        }
    }

    static class DateToParameterFormComponentFactory extends
            ReportParamsPanel.DateParameterFormComponentFactory {

        private static final long serialVersionUID = -7427663640353438257L;

        @Override
        public String getManagedType() {
            return "DATE_TO";
        }

        @Override
        public void setDefaultValue(IModel<Date> parameterModel,
                String defaultValue) {
            // Sets the date to the last day of the current year, which is day 365 or 366, while
            // keeping the current time of day.
            parameterModel.setObject(new DateTime().dayOfYear()
                    .withMaximumValue().toDate());
        }

        @Override
        public Object getValueForReport(IModel<Date> parameterModel) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(parameterModel.getObject());

            // End of the selected day
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);

            // A date chosen at 00:00 becomes 23:59:59 on the same day, so the BETWEEN range still
            // includes that day's records up to that second.
            return new Timestamp(calendar.getTime().getTime());
        }
    }
}
