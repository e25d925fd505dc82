// Stand-in for the host framework's modal window that takes the place of a page's modal window slot.
package es.aragon.web.wicket.components.modal;

import org.apache.wicket.extensions.ajax.markup.html.modal.ModalWindow;

public class FakeModalWindow extends ModalWindow {

    private static final long serialVersionUID = 1L;

    public FakeModalWindow(String id) {
        super(id);
        // Same markup id as the slot it replaces, so an Ajax response can swap them.
        setMarkupId(id);
        setInitialWidth(900);
        setInitialHeight(600);
        setCssClassName(CSS_CLASS_GRAY);
    }
}
