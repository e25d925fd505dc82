// Stand-in for the host's user lists provider: the values of the user list chosen by id, kept in user-lists.properties.
package es.aragon.dgpc.opac.web.hint.providers;

import es.aragon.utils.ClassUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.nubarchiva.commons.type.FormComponentType;

public class UserListProvider implements HintProvider {

    private static final Properties LISTS = ClassUtils.readPropertiesFromClassloader("user-lists.properties");

    private Integer idUserList;

    private String filter;

    public void setIdUserList(Integer idUserList) {
        this.idUserList = idUserList;
    }

    /** The list's values in their order, those starting with the filter if one is set; none for an unknown list. */
    @Override
    public List<String> getValues() {
        List<String> values = new ArrayList<>();
        String list = idUserList == null ? null : LISTS.getProperty(String.valueOf(idUserList));
        if (list == null) {
            return values;
        }
        for (String value : list.split(",")) {
            String trimmed = value.trim();
            if (!trimmed.isEmpty() && (filter == null || trimmed.startsWith(filter))) {
                values.add(trimmed);
            }
        }
        return values;
    }

    @Override
    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public FormComponentType getFormComponentType() {
        return FormComponentType.DROPDOWN;
    }
}
