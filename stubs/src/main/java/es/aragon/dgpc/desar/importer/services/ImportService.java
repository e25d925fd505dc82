// Stand-in for the host importer: reads the rows of the spreadsheet named by the reader options from the
// resources store and reports them in a work listener; it writes no catalogue records.
package es.aragon.dgpc.desar.importer.services;

import es.aragon.dgpc.desar.importer.GeneralImportOptions;
import es.aragon.dgpc.desar.importer.readers.xls.GenericXLSReaderOptions;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.nubarchiva.commons.workstatus.service.dto.WorkInProgressListener;
import org.nubarchiva.core.resources.store.ResourcesStore;

public class ImportService {

    private final Map<ImportExportWorkType, WorkInProgressListener> lastWorks = new ConcurrentHashMap<>();

    /** The state of the last work of that kind; null when none has run. */
    public WorkInProgressListener getLastWork(ImportExportWorkType workType) {
        return lastWorks.get(workType);
    }

    public WorkInProgressListener importExportProcess(ImportExportWorkType workType, String springXml,
            Map<String, Object> beans) {
        GeneralImportOptions general = (GeneralImportOptions) beans.get("general.options");
        WorkInProgressListener listener = new WorkInProgressListener(workType + " " + general.getOrigin());
        lastWorks.put(workType, listener);
        GenericXLSReaderOptions options = (GenericXLSReaderOptions) beans.get("genericXLSReader.options");
        ResourcesStore store = (ResourcesStore) beans.get("importReader.resourcesStore");
        try (InputStream in = store.open(options.getInputResourceIdentifier());
             Workbook workbook = WorkbookFactory.create(in)) {
            Sheet sheet = workbook.getSheetAt(0);
            listener.start(sheet.getLastRowNum());
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                Row row = sheet.getRow(i);
                if (row != null) {
                    listener.advance();
                }
            }
            listener.finish(null);
        } catch (Exception e) {
            listener.finish(e.toString());
        }
        return listener;
    }
}
