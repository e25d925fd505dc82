// Stand-in for the host framework's service error: a resource key and the parameters of its message.
package es.aragon.service;

public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String resourceKey;

    private final Object[] params;

    public ServiceException(String resourceKey, Object... params) {
        super(resourceKey);
        this.resourceKey = resourceKey;
        this.params = params;
    }

    public ServiceException(String resourceKey, Throwable cause, Object... params) {
        super(resourceKey, cause);
        this.resourceKey = resourceKey;
        this.params = params;
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public Object[] getParams() {
        return params;
    }
}
