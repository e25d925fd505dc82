// Stand-in for the host framework's report framework: a serializable supplier of a report's data source.
package es.aragon.web.wicket.reports;

import java.io.Serializable;

public interface SerializableProvider<T> extends Serializable {

    T get();
}
