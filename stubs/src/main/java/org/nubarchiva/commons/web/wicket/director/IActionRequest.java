// Stand-in for the host's Director action request: a marker for the data an action carries.
package org.nubarchiva.commons.web.wicket.director;

import java.io.Serializable;

public interface IActionRequest extends Serializable {
}
