// Stand-in for the host importer's general options: the origin recorded for the imported records.
package es.aragon.dgpc.desar.importer;

public class GeneralImportOptions {

    private String origin;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
