// Stand-in for the host importer: reads the rows of the spreadsheet named by the reader options from the
// resources store, reports them in a work listener and hands each row to the writer the import context declares.
package es.aragon.dgpc.desar.importer.services;

import es.aragon.dgpc.desar.importer.GeneralImportOptions;
import es.aragon.dgpc.desar.importer.readers.xls.GenericXLSReaderOptions;
import es.aragon.dgpc.desar.importer.writers.ItemRowWriter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.nubarchiva.commons.workstatus.service.dto.WorkInProgressListener;
import org.nubarchiva.core.resources.store.ResourcesStore;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class ImportService implements ApplicationContextAware {

    private final Map<ImportExportWorkType, WorkInProgressListener> lastWorks = new ConcurrentHashMap<>();

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The state of the last work of that kind; null when none has run. */
    public WorkInProgressListener getLastWork(ImportExportWorkType workType) {
        return lastWorks.get(workType);
    }

    /**
     * Runs the import context (a Spring file, seeing the given beans by their keys and the host's beans):
     * each row after the heading row goes to its {@link ItemRowWriter}, all rows in one transaction.
     */
    public WorkInProgressListener importExportProcess(ImportExportWorkType workType, String springXml,
            Map<String, Object> beans) {
        GeneralImportOptions general = (GeneralImportOptions) beans.get("general.options");
        WorkInProgressListener listener = new WorkInProgressListener(workType + " " + general.getOrigin());
        lastWorks.put(workType, listener);
        GenericXLSReaderOptions options = (GenericXLSReaderOptions) beans.get("genericXLSReader.options");
        ResourcesStore store = (ResourcesStore) beans.get("importReader.resourcesStore");
        try (GenericApplicationContext context = new GenericApplicationContext(applicationContext);
             InputStream in = store.open(options.getInputResourceIdentifier());
             Workbook workbook = WorkbookFactory.create(in)) {
            beans.forEach(context.getBeanFactory()::registerSingleton);
            new XmlBeanDefinitionReader(context).loadBeanDefinitions(
                    new ByteArrayResource(springXml.getBytes(StandardCharsets.UTF_8)));
            context.refresh();
            ItemRowWriter writer = context.getBean(ItemRowWriter.class);
            Sheet sheet = workbook.getSheetAt(0);
            listener.start(sheet.getLastRowNum());
            new TransactionTemplate(applicationContext.getBean(PlatformTransactionManager.class))
                    .executeWithoutResult(status -> {
                        for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                            Row row = sheet.getRow(i);
                            if (row != null) {
                                writer.write(row);
                                listener.advance();
                            }
                        }
                    });
            listener.finish(null);
        } catch (Exception e) {
            listener.finish(e.toString());
        }
        return listener;
    }
}
