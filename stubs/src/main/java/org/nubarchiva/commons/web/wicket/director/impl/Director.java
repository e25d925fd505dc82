// Stand-in for the host's Director: dispatches each action to the handler bean registered for it.
package org.nubarchiva.commons.web.wicket.director.impl;

import java.util.HashMap;
import java.util.Map;

import org.apache.wicket.Page;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.protocol.http.WebApplication;
import org.nubarchiva.commons.web.wicket.director.IAction;
import org.nubarchiva.commons.web.wicket.director.IActionRequest;
import org.nubarchiva.commons.web.wicket.director.ResponsePageRef;
import org.nubarchiva.commons.web.wicket.director.handler.ISpecificActionRequestHandler;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Spring bean. Handlers are registered when the context is ready: every
 * {@link ISpecificActionRequestHandler} bean whose {@code action()} is not null, and every entry of a
 * {@code Map} bean whose key is an {@link IAction} and whose value is a handler (a module's Spring file
 * maps its actions with a {@code <util:map key-type="...Action">}).
 */
public class Director implements ApplicationContextAware, SmartInitializingSingleton {

    private final Map<IAction, ISpecificActionRequestHandler> handlers = new HashMap<>();

    private ApplicationContext applicationContext;

    /** The Director of the Spring context of the running Wicket application. */
    public static Director get() {
        return WebApplicationContextUtils.getRequiredWebApplicationContext(WebApplication.get().getServletContext())
                .getBean(Director.class);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void afterSingletonsInstantiated() {
        for (ISpecificActionRequestHandler handler : applicationContext.getBeansOfType(ISpecificActionRequestHandler.class)
                .values()) {
            if (handler.action() != null) {
                register(handler.action(), handler);
            }
        }
        for (Map<?, ?> map : applicationContext.getBeansOfType(Map.class).values()) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (entry.getKey() instanceof IAction && entry.getValue() instanceof ISpecificActionRequestHandler) {
                    register((IAction) entry.getKey(), (ISpecificActionRequestHandler) entry.getValue());
                }
            }
        }
    }

    private void register(IAction action, ISpecificActionRequestHandler handler) {
        ISpecificActionRequestHandler previous = handlers.put(action, handler);
        if (previous != null && previous != handler) {
            throw new IllegalStateException("Two handlers for the action " + action);
        }
    }

    private ISpecificActionRequestHandler handler(IAction action) {
        ISpecificActionRequestHandler handler = handlers.get(action);
        if (handler == null) {
            throw new IllegalArgumentException("No handler registered for the action " + action);
        }
        return handler;
    }

    public Page getResponsePage(IAction action, IActionRequest actionRequest) {
        return handler(action).createPage(actionRequest);
    }

    public ResponsePageRef getResponsePageClassAndSettings(IAction action, IActionRequest actionRequest) {
        return handler(action).createResponsePageRef(actionRequest);
    }

    public BookmarkablePageLink<?> buildLink(IAction action, IActionRequest actionRequest, String id) {
        ISpecificActionRequestHandler handler = handler(action);
        BookmarkablePageLink<?> link = handler.createLink(actionRequest, id);
        handler.authorize(link);
        return link;
    }
}
