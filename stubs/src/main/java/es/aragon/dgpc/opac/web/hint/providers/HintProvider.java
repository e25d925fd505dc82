// Stand-in for the host's hint providers: the values offered for a field, narrowed by a filter.
package es.aragon.dgpc.opac.web.hint.providers;

import java.util.List;

import org.nubarchiva.commons.type.FormComponentType;

public interface HintProvider {

    List<String> getValues();

    void setFilter(String filter);

    /** Whether the values are shown as a drop-down or as hints of a text field. */
    FormComponentType getFormComponentType();
}
