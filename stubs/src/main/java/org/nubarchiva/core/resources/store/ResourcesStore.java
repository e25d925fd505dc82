// Stand-in for the host's resources store: files kept under the folder a setting names, one per resource id.
package org.nubarchiva.core.resources.store;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.nubarchiva.core.settings.NubaProperty;
import org.nubarchiva.core.settings.NubaSetting;

public class ResourcesStore {

    private final NubaSetting nubaSetting;

    private final NubaProperty<String> folderProperty;

    public ResourcesStore(NubaSetting nubaSetting, NubaProperty<String> folderProperty) {
        this.nubaSetting = nubaSetting;
        this.folderProperty = folderProperty;
    }

    /** Stores the content under a new id ending with the file's name, and returns the id. */
    public String store(String fileName, InputStream content) throws IOException {
        String id = UUID.randomUUID() + "_" + Paths.get(fileName).getFileName();
        Path file = resolve(id);
        Files.createDirectories(file.getParent());
        Files.copy(content, file);
        return id;
    }

    public boolean exists(String id) {
        return Files.isRegularFile(resolve(id));
    }

    public InputStream open(String id) throws IOException {
        return Files.newInputStream(resolve(id));
    }

    /** Removes the resource; an id with no file removes nothing. */
    public void remove(String id) throws IOException {
        Files.deleteIfExists(resolve(id));
    }

    private Path resolve(String id) {
        Path folder = Paths.get(nubaSetting.getValueAsString(folderProperty)).toAbsolutePath().normalize();
        Path file = folder.resolve(id).normalize();
        if (!file.startsWith(folder) || file.equals(folder)) {
            throw new IllegalArgumentException("Invalid resource id: " + id);
        }
        return file;
    }
}
