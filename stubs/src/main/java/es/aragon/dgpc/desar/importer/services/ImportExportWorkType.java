// Stand-in for the host importer's kinds of import and export work.
package es.aragon.dgpc.desar.importer.services;

public enum ImportExportWorkType {
    IMPORT_SUBMISSIONS
}
