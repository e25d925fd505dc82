// Stand-in for the host framework's argument helper.
package es.aragon.utils;

public final class Args {

    private Args() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new IllegalArgumentException("Argument must not be null");
        }
        return value;
    }
}
