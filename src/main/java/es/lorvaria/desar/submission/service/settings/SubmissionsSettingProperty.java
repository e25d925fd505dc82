/*
 * Declares the submission settings as static NubaProperty constants, each built with a key and a
 * default value. There are three Boolean flags defaulting to true, a String path for attachments
 * linked to accessions, and a String naming the accession import context file. Only the path is
 * given CLUSTER_NODE scope; the others keep the builder's default scope.
 */
package es.lorvaria.desar.submission.service.settings;

import org.nubarchiva.core.settings.NubaProperty;
import org.nubarchiva.core.settings.NubaPropertyScope;

public class SubmissionsSettingProperty {

    /**
     * The key text differs from the constant name, so search config files by the key rather than
     * the name.
     */
    public static final NubaProperty<Boolean> DESAR_SUBMISSION_TABLEDETAILS_DISABLED =
            new NubaProperty.Builder<Boolean>("desar.submissionTableDisabled").defaultValue(true).build();

    public static final NubaProperty<Boolean> DESAR_SUBMISSION_LNKDESCRIPTIONSASSOCIATED =
            new NubaProperty.Builder<Boolean>("desar.submissionDescriptionsAssociated").defaultValue(true).build();

    public static final NubaProperty<Boolean> DESAR_SUBMISSION_CHECKACCESSIONNUMBER_DUPLICATED =
            new NubaProperty.Builder<Boolean>("desar.submissionAccessionNumberDuplicated").defaultValue(true).build();

    /**
     * Ruta a directorio local contendor de adjuntos vinculados a ingresos.
     */
    public static final NubaProperty<String> SUBMISSION_RESOURCE_STORE_ACCESSION_PATH =
            new NubaProperty.Builder<String>("submissions.accession.resources.path")
                    .scope(NubaPropertyScope.CLUSTER_NODE)
                    .defaultValue("/submissions-path-not-defined-in-config-files").build();

    /**
     * Contexto de importación de libros de ingresos
     */
    public static final NubaProperty<String> SUBMISSION_IMPORT_CONTEXT_FILE = new NubaProperty.Builder<String>(
            "submissions.accession.import.contextFile").defaultValue("impexp/context-import-accession-xls.xml")
            .build();
}
