// Stand-in for the host framework's date field: a text input converted with a date pattern (dd/MM/yyyy by default).
package es.aragon.web.wicket.components;

import java.util.Date;

import org.apache.wicket.model.IModel;

public class DateTextField extends org.apache.wicket.extensions.markup.html.form.DateTextField {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_PATTERN = "dd/MM/yyyy";

    public DateTextField(String id) {
        this(id, null, DEFAULT_PATTERN);
    }

    public DateTextField(String id, IModel<Date> model) {
        this(id, model, DEFAULT_PATTERN);
    }

    /** Outputs its markup id, so a date field can be repainted through Ajax on its own. */
    public DateTextField(String id, IModel<Date> model, String datePattern) {
        super(id, model, datePattern);
        setOutputMarkupId(true);
    }
}
