// Stand-in for the host framework's entity edit form and its settings.
package es.aragon.web.wicket.template;

import java.io.Serializable;

import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.IModel;

public class BasePanelForm<T> extends Form<T> {

    private static final long serialVersionUID = 1L;

    public BasePanelForm(String id, IModel<T> model) {
        super(id, model);
    }

    /** What the edit form offers: a help page link, an "accept and new" button and a head panel. */
    public static class Settings implements Serializable {

        private static final long serialVersionUID = 1L;

        private boolean helpPage = true;
        private boolean okAndNewButton = true;
        private boolean headPanel = true;

        public Settings hasHelpPage(boolean helpPage) {
            this.helpPage = helpPage;
            return this;
        }

        public Settings hasOkAnNewButton(boolean okAndNewButton) {
            this.okAndNewButton = okAndNewButton;
            return this;
        }

        public Settings hasHeadPanel(boolean headPanel) {
            this.headPanel = headPanel;
            return this;
        }

        public boolean isHelpPage() {
            return helpPage;
        }

        public boolean isHeadPanel() {
            return headPanel;
        }
    }
}
