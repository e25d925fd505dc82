// Stand-in for the host framework's list helpers.
package es.aragon.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Lists {

    private Lists() {
    }

    @SafeVarargs
    public static <T> List<T> of(T... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /** The values' texts joined with the separator; null gives an empty text. */
    public static String concatenateList(List<?> values, String separator) {
        StringBuilder joined = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                joined.append(value);
            }
        }
        return joined.toString();
    }
}
