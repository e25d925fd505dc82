// Stand-in for the host framework's string helpers.
package es.aragon.utils;

public final class Strings {

    private Strings() {
    }

    /** Null or no characters (a String or a buffer being built). */
    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** Splits on the separator and trims each part; null gives an empty array. */
    public static String[] split(String value, char separator) {
        if (value == null) {
            return new String[0];
        }
        String[] parts = value.split(java.util.regex.Pattern.quote(String.valueOf(separator)));
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }
}
