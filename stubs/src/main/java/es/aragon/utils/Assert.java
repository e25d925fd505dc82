// Stand-in for the host framework's argument checks.
package es.aragon.utils;

public final class Assert {

    private Assert() {
    }

    public static void argumentNotNull(Object argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void notNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
    }
}
