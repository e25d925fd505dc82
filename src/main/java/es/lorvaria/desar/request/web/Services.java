package es.lorvaria.desar.request.web;

import org.apache.wicket.protocol.http.WebApplication;

/**
 * Helper class to easily obtain any service provided by the Request module
 *
 */
public class Services {

    /**
     * @return The Service locator
     */
    public static IRequestServiceLocator get() {
        // Needs a Wicket application bound to the current thread, and that application must
        // implement IRequestServiceLocator.
        return (IRequestServiceLocator) WebApplication.get();
    }
}
