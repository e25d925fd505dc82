// Stand-in for the host's Director action: a marker for the actions a module offers.
package org.nubarchiva.commons.web.wicket.director;

import java.io.Serializable;

public interface IAction extends Serializable {
}
