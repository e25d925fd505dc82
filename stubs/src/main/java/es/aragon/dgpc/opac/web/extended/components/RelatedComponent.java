// Stand-in for the host catalogue's extension: a component a module shows in the record of an entity.
package es.aragon.dgpc.opac.web.extended.components;

import org.apache.wicket.Component;

public interface RelatedComponent<T> {

    /** The component for the entity with that identifier, or null to show nothing. */
    Component getComponent(T idEntity);
}
