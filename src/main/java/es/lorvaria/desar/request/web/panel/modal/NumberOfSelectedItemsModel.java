/*
 * Builds the Spanish sentence that tells the user how many selected descriptions will go into the
 * request. The wording differs for a new request and for one that already holds items. getObject
 * rebuilds the text on each call from the counts given to the constructor.
 */
package es.lorvaria.desar.request.web.panel.modal;

import java.text.NumberFormat;

import org.apache.wicket.model.Model;

public class NumberOfSelectedItemsModel extends Model<String> {

    private static final long serialVersionUID = -3461263094419866262L;
    private final int numberOfSelectedItems;
    private final boolean isExistentRequest;
    private final int numberOfExistentItems;

    public NumberOfSelectedItemsModel(int numberOfSelectedItems, int numberOfExistentItems) {
        this.numberOfSelectedItems = numberOfSelectedItems;
        this.numberOfExistentItems = numberOfExistentItems;
        // An existing count of zero makes the text read as it does for a new request, even for a
        // saved request.
        this.isExistentRequest = numberOfExistentItems > 0;
    }

    @Override
    public String getObject() {

        // The selected count is formatted with the default locale's number format, so grouping
        // separators follow that locale.
        NumberFormat numberFormatter = NumberFormat.getNumberInstance();
        String numberOfSelectedItemsStr = numberFormatter.format(numberOfSelectedItems);

        StringBuffer sb = new StringBuffer();
        // Example: 3 selected with 2 existing gives "Ha seleccionado 3 nuevas descripciones para
        // añadirlas a las 2 ya existentes en su solicitud"; 1 selected with none existing gives
        // "Ha seleccionado 1 descripción para incluirla en su solicitud".
        if (numberOfSelectedItems > 0) {
            appendModelForSelectedItems(numberOfSelectedItemsStr, sb);

        } else {
            appendModelForNonSelectedItems(sb);
        }

        return sb.toString();
    }

    private void appendModelForNonSelectedItems(StringBuffer sb) {
        // Example: 0 selected with 5 existing gives "No se incluirá ninguna nueva descripción
        // dentro de su solicitud."
        sb.append("No se incluirá ninguna");
        if (isExistentRequest) {
            sb.append(" nueva");
        }
        sb.append(" descripción dentro de su solicitud.");
    }

    private void appendModelForSelectedItems(String numberOfSelectedItemsStr, StringBuffer sb) {
        sb.append("Ha seleccionado ");
        sb.append(numberOfSelectedItemsStr);

        if (isExistentRequest) {
            sb.append(" nueva");
            appendPluralExtensionToModel(sb);
        }

        if (numberOfSelectedItems > 1) {
            sb.append(" descripciones");
        } else {
            sb.append(" descripción");
        }
        sb.append(" para");

        if (isExistentRequest) {
            sb.append(" añadirla");
            appendPluralExtensionToModel(sb);
            if (numberOfExistentItems > 1) {
                sb.append(" a las ");
                sb.append(numberOfExistentItems);
                sb.append(" ya existentes");
            } else if (numberOfExistentItems == 1) {
                sb.append(" a la ya existente");
            }
        } else {
            sb.append(" incluirla");
            appendPluralExtensionToModel(sb);
        }

        sb.append(" en su solicitud");
    }

    private void appendPluralExtensionToModel(StringBuffer sb) {
        // Adds the plural "s" only when more than one description is selected.
        if (numberOfSelectedItems > 1) {
            sb.append("s");
        }
    }

}
