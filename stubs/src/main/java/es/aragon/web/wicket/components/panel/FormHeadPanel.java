// Stand-in for the host framework's form head: title bar with home, help and print buttons.
package es.aragon.web.wicket.components.panel;

import java.io.Serializable;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxFallbackLink;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;

public class FormHeadPanel extends Panel {

    private static final long serialVersionUID = 1L;

    public FormHeadPanel(String id, IModel<String> label, FormHeadSettings settings) {
        super(id, label);
        add(new Label("title", label));
        add(new BookmarkablePageLink<Void>("home", getApplication().getHomePage()).setVisible(settings.isHome()));
        add(new AjaxFallbackLink<Void>("help") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                onHelpClick(target);
            }
        }.setVisible(settings.isHelp()));
        add(new AjaxFallbackLink<Void>("print") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick(AjaxRequestTarget target) {
                onPrintClick(target);
            }
        }.setVisible(settings.isPrintButton()));
    }

    /** Print button; target is null when the click came without Ajax. */
    protected void onPrintClick(AjaxRequestTarget target) {
    }

    protected void onHelpClick(AjaxRequestTarget target) {
    }

    public static class FormHeadSettings implements Serializable {

        private static final long serialVersionUID = 1L;

        private boolean help = true;
        private boolean home = true;
        private boolean printButton;

        public boolean isHelp() {
            return help;
        }

        public void setHelp(boolean help) {
            this.help = help;
        }

        public boolean isHome() {
            return home;
        }

        public void setHome(boolean home) {
            this.home = home;
        }

        public boolean isPrintButton() {
            return printButton;
        }

        public void setPrintButton(boolean printButton) {
            this.printButton = printButton;
        }
    }
}
