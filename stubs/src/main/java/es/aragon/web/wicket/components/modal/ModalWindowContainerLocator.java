// Stand-in for the host framework's lookup of the modal window slots around a component.
package es.aragon.web.wicket.components.modal;

import org.apache.wicket.Component;

public final class ModalWindowContainerLocator {

    private ModalWindowContainerLocator() {
    }

    /** The nearest IModalWindowContainer among the component and its parents, up to the page. */
    public static IModalWindowContainer get(Component component) {
        for (Component current = component; current != null; current = current.getParent()) {
            if (current instanceof IModalWindowContainer) {
                return (IModalWindowContainer) current;
            }
        }
        throw new IllegalStateException("No hay contenedor de ventanas modales para " + component.getPageRelativePath());
    }
}
