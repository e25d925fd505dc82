// Stand-in for the host framework's converter between a request object and page parameters.
package es.aragon.web.wicket.pageparameters;

import org.apache.wicket.PageParameters;

public interface IPageParametersConverter<T> {

    PageParameters toPageParameters(T object);

    T fromPageParameters(PageParameters pageParameters);
}
