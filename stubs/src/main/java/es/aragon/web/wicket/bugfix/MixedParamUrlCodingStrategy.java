// Stand-in for the host framework's variant of Wicket's mixed (path and query) parameter URL coding.
package es.aragon.web.wicket.bugfix;

import org.apache.wicket.Page;

public class MixedParamUrlCodingStrategy extends org.apache.wicket.request.target.coding.MixedParamUrlCodingStrategy {

    public <C extends Page> MixedParamUrlCodingStrategy(String mountPath, Class<C> bookmarkablePageClass,
            String[] parameterNames) {
        super(mountPath, bookmarkablePageClass, parameterNames);
    }
}
