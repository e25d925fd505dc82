// Stand-in for the host's settings of the archive application shared by its modules.
package es.aragon.dgpc.desar.web.settings;

import org.nubarchiva.core.settings.NubaProperty;

public final class DesarSettingProperty {

    /** Name of the FormComponentType the department field is shown with; unset gives a text field. */
    public static final NubaProperty<String> DESAR_DEPARTMENT_COMPONENT =
            new NubaProperty.Builder<String>("desar.departmentComponent").defaultValue(null).build();

    /** Id of the user list holding the departments of the department drop-down. */
    public static final NubaProperty<Integer> DESAR_DEPARTMENT_USERLIST_VALUE =
            new NubaProperty.Builder<Integer>("desar.departmentUserListValue").defaultValue(null).build();

    private DesarSettingProperty() {
    }
}
