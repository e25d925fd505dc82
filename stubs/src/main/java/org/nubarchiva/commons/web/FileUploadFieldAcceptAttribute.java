// Stand-in for the host framework's behaviour that limits a file upload field to one MIME type.
package org.nubarchiva.commons.web;

import org.apache.wicket.behavior.SimpleAttributeModifier;
import org.nubarchiva.core.resources.mimetype.MimeType;

public class FileUploadFieldAcceptAttribute extends SimpleAttributeModifier {

    private static final long serialVersionUID = 1L;

    public FileUploadFieldAcceptAttribute(MimeType mimeType) {
        super("accept", mimeType.getType());
    }
}
