// Stand-in for the host framework's class loader helpers.
package es.aragon.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class ClassUtils {

    private ClassUtils() {
    }

    /** The content of a class path resource, read as UTF-8. */
    public static String readDocumentFromClassloader(String path) {
        String resource = path.startsWith("/") ? path.substring(1) : path;
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("Resource not found: " + path);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The entries of a class path properties file, read as UTF-8; none when there is no such file. */
    public static Properties readPropertiesFromClassloader(String path) {
        Properties properties = new Properties();
        try (InputStream in = ClassUtils.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
