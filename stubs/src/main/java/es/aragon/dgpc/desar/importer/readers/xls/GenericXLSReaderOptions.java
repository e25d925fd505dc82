// Stand-in for the host importer's spreadsheet reader options: which stored resource to read.
package es.aragon.dgpc.desar.importer.readers.xls;

public class GenericXLSReaderOptions {

    private boolean useRowAsOriginalId;

    private String inputResourceIdentifier;

    public void setUseRowAsOriginalId(boolean useRowAsOriginalId) {
        this.useRowAsOriginalId = useRowAsOriginalId;
    }

    public String getInputResourceIdentifier() {
        return inputResourceIdentifier;
    }

    public void setInputResourceIdentifier(String inputResourceIdentifier) {
        this.inputResourceIdentifier = inputResourceIdentifier;
    }
}
