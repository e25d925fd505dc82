// Stand-in for the host framework's report framework: the form fields of a report's prompted parameters.
package es.aragon.web.wicket.reports.components;

import es.aragon.web.wicket.reports.ReportModel;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.extensions.markup.html.form.DateTextField;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

/**
 * One field for each prompted parameter of the report that a factory manages: the factory whose
 * managed type is the parameter's name, else the one whose managed type is its value class name.
 * Parameters no factory manages are left to the report. The label is the text of the parameter's
 * name as a resource key, else the name.
 */
public class ReportParamsPanel extends Panel {

    private static final long serialVersionUID = 1L;

    /** Builds the field of a parameter, gives its default and turns its value into the report's. */
    public abstract static class ReportParameterFormComponentFactory<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        public abstract String getManagedType();

        public abstract void setDefaultValue(IModel<T> parameterModel, String defaultValue);

        public abstract Object getValueForReport(IModel<T> parameterModel);

        public abstract FormComponent<T> createFormComponent(String id, IModel<T> parameterModel);
    }

    /** A required date field (dd/MM/yyyy); the default value is written in the same pattern. */
    public static class DateParameterFormComponentFactory extends ReportParameterFormComponentFactory<Date> {

        private static final long serialVersionUID = 1L;

        private static final String PATTERN = "dd/MM/yyyy";

        @Override
        public String getManagedType() {
            return Date.class.getName();
        }

        @Override
        public void setDefaultValue(IModel<Date> parameterModel, String defaultValue) {
            if (defaultValue == null || defaultValue.trim().length() == 0) {
                return;
            }
            try {
                parameterModel.setObject(new SimpleDateFormat(PATTERN).parse(defaultValue.trim()));
            } catch (ParseException e) {
                throw new IllegalArgumentException("Fecha no válida: " + defaultValue, e);
            }
        }

        @Override
        public Object getValueForReport(IModel<Date> parameterModel) {
            return parameterModel.getObject();
        }

        @Override
        public FormComponent<Date> createFormComponent(String id, IModel<Date> parameterModel) {
            DateTextField field = new DateTextField(id, parameterModel, PATTERN);
            field.setRequired(true);
            return field;
        }
    }

    private static class Parameter implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String name;
        private final ReportParameterFormComponentFactory<Object> factory;
        private final IModel<Object> model = new ValueModel();

        Parameter(String name, ReportParameterFormComponentFactory<Object> factory) {
            this.name = name;
            this.factory = factory;
        }
    }

    private static class ValueModel implements IModel<Object> {
        private static final long serialVersionUID = 1L;
        private Object value;

        public Object getObject() {
            return value;
        }

        public void setObject(Object object) {
            value = object;
        }

        public void detach() {
        }
    }

    private final ReportModel<?> report;
    private final List<?> factories;
    private final Map<String, String> defaultValues;
    private final List<Parameter> parameters = new ArrayList<Parameter>();
    private boolean loaded;

    public ReportParamsPanel(String id, ReportModel<?> report, List<?> factories, Map<String, String> defaultValues) {
        super(id);
        this.report = report;
        this.factories = factories;
        this.defaultValues = defaultValues;
        ListView<Parameter> list = new ListView<Parameter>("parameters", parameters) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<Parameter> item) {
                Parameter parameter = item.getModelObject();
                String label = getString(parameter.name, null, parameter.name);
                item.add(new Label("label", label));
                FormComponent<Object> field = parameter.factory.createFormComponent("value", parameter.model);
                field.setLabel(Model.of(label));
                item.add(field);
            }
        };
        list.setReuseItems(true);
        add(list);
    }

    /** The template is read when the panel is first shown, not when the page is built. */
    @Override
    protected void onBeforeRender() {
        load();
        super.onBeforeRender();
    }

    private void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        Map<String, Class<?>> prompted;
        try {
            prompted = report.getPromptedParameters();
        } catch (RuntimeException e) {
            // The report fails again, with its message, when it is generated.
            return;
        }
        for (Map.Entry<String, Class<?>> entry : prompted.entrySet()) {
            ReportParameterFormComponentFactory<Object> factory = findFactory(entry.getKey(), entry.getValue());
            if (factory != null) {
                Parameter parameter = new Parameter(entry.getKey(), factory);
                factory.setDefaultValue(parameter.model, defaultValues == null ? null : defaultValues.get(entry.getKey()));
                parameters.add(parameter);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private ReportParameterFormComponentFactory<Object> findFactory(String name, Class<?> valueClass) {
        ReportParameterFormComponentFactory<Object> byType = null;
        for (Object each : factories == null ? new ArrayList<Object>() : factories) {
            if (each instanceof ReportParameterFormComponentFactory) {
                ReportParameterFormComponentFactory<Object> factory = (ReportParameterFormComponentFactory<Object>) each;
                if (name.equals(factory.getManagedType())) {
                    return factory;
                }
                if (byType == null && valueClass.getName().equals(factory.getManagedType())) {
                    byType = factory;
                }
            }
        }
        return byType;
    }

    ReportModel<?> getReportModel() {
        return report;
    }

    /** The report values of the fields, by parameter name. */
    public Map<String, Object> getValues() {
        load();
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Parameter parameter : parameters) {
            values.put(parameter.name, parameter.factory.getValueForReport(parameter.model));
        }
        return values;
    }
}
