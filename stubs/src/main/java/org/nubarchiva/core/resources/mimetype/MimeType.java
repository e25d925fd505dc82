// Stand-in for the host's MIME types of stored resources.
package org.nubarchiva.core.resources.mimetype;

public enum MimeType {

    APPLICATION_VND_MS_EXCEL("application/vnd.ms-excel");

    private final String type;

    MimeType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }
}
