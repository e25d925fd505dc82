// Stand-in for the host catalogue's registry of the component a module shows in an item's record.
package es.aragon.dgpc.opac.web.extended.components;

import org.apache.wicket.Component;

/** Spring bean; a module's checker sets itself in when its context starts. */
public class RelatedComponentCheckerRegistry {

    private RelatedComponent<Integer> relatedComponent;

    public void setRelatedComponent(RelatedComponent<Integer> relatedComponent) {
        this.relatedComponent = relatedComponent;
    }

    /** The registered component for the item, or null when no module registered one or it shows nothing. */
    public Component getComponent(Integer idItem) {
        return relatedComponent == null ? null : relatedComponent.getComponent(idItem);
    }
}
