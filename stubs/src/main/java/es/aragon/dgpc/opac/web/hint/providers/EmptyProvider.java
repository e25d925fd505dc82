// Stand-in for the host's hint provider of a free text field: it offers no values.
package es.aragon.dgpc.opac.web.hint.providers;

import java.util.Collections;
import java.util.List;

import org.nubarchiva.commons.type.FormComponentType;

public class EmptyProvider implements HintProvider {

    @Override
    public List<String> getValues() {
        return Collections.emptyList();
    }

    @Override
    public void setFilter(String filter) {
    }

    @Override
    public FormComponentType getFormComponentType() {
        return FormComponentType.TEXTFIELD;
    }
}
