// Stand-in for the host importer's catalogue writer: turns a spreadsheet row into a catalogue item.
package es.aragon.dgpc.desar.importer.writers;

import es.aragon.dgpc.opac.repository.ItemRepository;

import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.hibernate.criterion.Restrictions;
import org.nubarchiva.commons.domain.Item;
import org.nubarchiva.commons.domain.ItemStateType;

/**
 * Set up by an import context file: the columns (0-based, -1 for none) giving the item's
 * signature, title and description level, and the accession number and state every item gets.
 */
public class ItemRowWriter {

    private final DataFormatter formatter = new DataFormatter();

    private ItemRepository itemRepository;

    private int signatureColumn = 0;

    private int titleColumn = -1;

    private int descriptionLevelColumn = -1;

    private String accessionNumber;

    private ItemStateType state;

    /**
     * Stores the row as an item: the one with the same signature and accession number when there is one (a
     * repeated import), else a new one; a row without a signature is skipped. Runs inside the caller's
     * transaction.
     */
    public boolean write(Row row) {
        String signature = cell(row, signatureColumn);
        if (signature == null) {
            return false;
        }
        List<Item> same = itemRepository.findByCriterion(Restrictions.and(Restrictions.eq("signature", signature),
                accessionNumber == null ? Restrictions.isNull("accessionNumber")
                        : Restrictions.eq("accessionNumber", accessionNumber)), -1, -1);
        Item item = same.isEmpty() ? new Item() : same.get(0);
        item.setSignature(signature);
        item.setTitle(cell(row, titleColumn));
        item.setDescriptionLevel(cell(row, descriptionLevelColumn));
        item.setAccessionNumber(accessionNumber);
        item.setState(state);
        itemRepository.persist(item);
        return true;
    }

    private String cell(Row row, int column) {
        Cell cell = column < 0 ? null : row.getCell(column);
        String value = cell == null ? "" : formatter.formatCellValue(cell).trim();
        return value.isEmpty() ? null : value;
    }

    public void setItemRepository(ItemRepository itemRepository) {
        this.itemRepository = itemRepository;
    }

    public void setSignatureColumn(int signatureColumn) {
        this.signatureColumn = signatureColumn;
    }

    public void setTitleColumn(int titleColumn) {
        this.titleColumn = titleColumn;
    }

    public void setDescriptionLevelColumn(int descriptionLevelColumn) {
        this.descriptionLevelColumn = descriptionLevelColumn;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public void setState(ItemStateType state) {
        this.state = state;
    }
}
