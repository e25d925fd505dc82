// Stand-in for the host's settings service: a value from a system property of the setting's key,
// else from the settings file nuba-settings.properties, else the setting's default.
package org.nubarchiva.core.settings;

import es.aragon.utils.ClassUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class NubaSetting {

    private final Properties values = ClassUtils.readPropertiesFromClassloader("nuba-settings.properties");

    /** A setting without a key cannot be configured: it takes its default. */
    private String lookup(NubaProperty<?> property) {
        if (property.getKey() == null || property.getKey().isEmpty()) {
            return null;
        }
        String value = System.getProperty(property.getKey(), values.getProperty(property.getKey()));
        return value == null ? null : value.trim();
    }

    public String getValueAsString(NubaProperty<String> property) {
        String value = lookup(property);
        return value != null ? value : property.getDefaultValue();
    }

    public Boolean getValueAsBoolean(NubaProperty<Boolean> property) {
        String value = lookup(property);
        return value != null ? Boolean.valueOf(value) : property.getDefaultValue();
    }

    public Integer getValueAsInteger(NubaProperty<Integer> property) {
        String value = lookup(property);
        return value != null && !value.isEmpty() ? Integer.valueOf(value) : property.getDefaultValue();
    }

    public List<String> getValueAsListOfString(NubaProperty<List<String>> property) {
        String value = lookup(property);
        if (value == null) {
            return property.getDefaultValue();
        }
        List<String> list = new ArrayList<>();
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }
}
