// Stand-in for the host framework's report framework: the wizard that lists reports and downloads the chosen one.
package es.aragon.web.wicket.reports.components;

import es.aragon.web.wicket.reports.ReportModel;
import es.aragon.web.wicket.reports.ReportModelValidatable;

import java.io.IOException;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.feedback.ContainerFeedbackMessageFilter;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.target.resource.ResourceStreamRequestTarget;
import org.apache.wicket.util.resource.AbstractResourceStreamWriter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists the reports by title, shows the parameter fields of the chosen one and, on "Generar",
 * checks it (ReportModelValidatable) and downloads it as PDF. The parameter factories may come as a
 * list of any element type; only ReportParameterFormComponentFactory elements are used. The default
 * values (parameter name to text, may be null) go to the factories.
 */
public class ReportWizardPanel extends Panel {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(ReportWizardPanel.class);

    private final List<?> factories;
    private final Map<String, String> defaultValues;
    private final IModel<ReportModel<?>> selected;
    private final WebMarkupContainer paramsContainer;
    private ReportParamsPanel params;

    public ReportWizardPanel(String id, IModel<String> title, List<ReportModel<?>> reports, List<?> factories,
            Map<String, String> defaultValues) {
        super(id);
        this.factories = factories;
        this.defaultValues = defaultValues;
        this.selected = new Model<ReportModel<?>>(reports.isEmpty() ? null : reports.get(0));
        add(new Label("title", title));
        add(new FeedbackPanel("feedback", new ContainerFeedbackMessageFilter(this)).setOutputMarkupId(true));

        Form<Void> form = new Form<Void>("form");
        add(form);
        DropDownChoice<ReportModel<?>> choice = new DropDownChoice<ReportModel<?>>("report", selected,
                new ArrayList<ReportModel<?>>(reports), new ReportRenderer());
        choice.setRequired(true);
        choice.add(new AjaxFormComponentUpdatingBehavior("onchange") {
            private static final long serialVersionUID = 1L;

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                replaceParams();
                target.addComponent(paramsContainer);
            }
        });
        form.add(choice);
        paramsContainer = new WebMarkupContainer("paramsContainer");
        paramsContainer.setOutputMarkupId(true);
        form.add(paramsContainer);
        replaceParams();
        form.add(new Button("generate", Model.of("Generar")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void onSubmit() {
                generate();
            }
        });
    }

    private void replaceParams() {
        ReportModel<?> report = selected.getObject();
        params = new ReportParamsPanel("params", report, factories, defaultValues);
        params.setVisible(report != null);
        paramsContainer.addOrReplace(params);
    }

    private void generate() {
        ReportModel<?> report = selected.getObject();
        if (params.getReportModel() != report) {
            // Chosen without the page's script: the new report's fields start from their defaults.
            replaceParams();
        }
        if (report instanceof ReportModelValidatable && !((ReportModelValidatable) report).isValid(this)) {
            return;
        }
        if (!report.isAcceptedExporter(ReportModel.PDF_EXPORTER)) {
            error("El informe no se puede exportar a PDF");
            return;
        }
        final byte[] pdf;
        try {
            pdf = report.export(ReportModel.PDF_EXPORTER, params.getValues());
        } catch (RuntimeException e) {
            log.error("Report failed", e);
            error("No se ha podido generar el informe: " + e.getMessage());
            return;
        }
        AbstractResourceStreamWriter stream = new AbstractResourceStreamWriter() {
            private static final long serialVersionUID = 1L;

            public void write(OutputStream output) {
                try {
                    output.write(pdf);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            public String getContentType() {
                return "application/pdf";
            }
        };
        getRequestCycle().setRequestTarget(new ResourceStreamRequestTarget(stream, fileName(report)));
    }

    private static String fileName(ReportModel<?> report) {
        String title = Normalizer.normalize(String.valueOf(report.getReportTitle()), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").replaceAll("[^A-Za-z0-9_-]+", "_");
        return (title.length() == 0 ? "informe" : title) + ".pdf";
    }

    private static class ReportRenderer implements IChoiceRenderer<ReportModel<?>> {
        private static final long serialVersionUID = 1L;

        public Object getDisplayValue(ReportModel<?> report) {
            return report.getReportTitle();
        }

        public String getIdValue(ReportModel<?> report, int index) {
            return String.valueOf(index);
        }
    }
}
