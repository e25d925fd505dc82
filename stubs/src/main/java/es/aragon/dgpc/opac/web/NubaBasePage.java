// Stand-in for the host's page layout: title, main menu by role, signed-in user and sign out.
package es.aragon.dgpc.opac.web;

import es.aragon.auth.User;
import es.aragon.auth.utils.RoleUtils;
import es.aragon.web.wicket.BaseSession;
import es.aragon.web.wicket.LinkInfo;
import es.aragon.web.wicket.SessionModel;
import es.aragon.web.wicket.components.modal.ConfirmationDialogPanel;
import es.aragon.web.wicket.components.modal.IModalWindowContainer;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.wicket.Component;
import org.apache.wicket.PageParameters;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.EmptyPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.protocol.http.WebApplication;
import org.nubarchiva.app.web.menu.MainMenuOptionsImpl;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class NubaBasePage extends WebPage implements IModalWindowContainer {

    private static final String MODAL_WINDOW_ID = "modalWindow";

    public NubaBasePage(String title, PageParameters parameters) {
        super(parameters);
        add(new Label("pageTitle", title));
        add(new Label("title", title));
        add(new Label("institution", BaseSession.get().getApplicationDescription()));
        User user = SessionModel.get().getUser();
        add(new Label("userName", user != null ? user.getName() : ""));
        add(new BookmarkablePageLink<Void>("home", getApplication().getHomePage()));
        add(new ListView<LinkInfo>("menu", new MenuModel()) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<LinkInfo> item) {
                BookmarkablePageLink<Void> link = new BookmarkablePageLink<Void>("link",
                        item.getModelObject().getPageClass());
                link.add(new Label("label", item.getModelObject().getLabel()));
                item.add(link);
            }
        });
        add(new Link<Void>("signOut") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                getSession().invalidate();
                setResponsePage(getApplication().getHomePage());
            }
        });
        add(newSlot(MODAL_WINDOW_ID));
        add(newSlot(ConfirmationDialogPanel.DIALOG_ID));
    }

    /** An empty place a modal window takes over; its markup id stays the wicket id for Ajax swaps. */
    private static Component newSlot(String id) {
        return new EmptyPanel(id).setOutputMarkupId(true).setMarkupId(id);
    }

    public String getModalWindowContainerId() {
        return MODAL_WINDOW_ID;
    }

    public Component getModalWindowContainer() {
        return get(MODAL_WINDOW_ID);
    }

    public Component getDialogContainer() {
        return get(ConfirmationDialogPanel.DIALOG_ID);
    }

    /** Builds the page content from the given settings; pages that take settings override it. */
    protected Panel createContentPanelInstance(Object panelSettings) {
        return null;
    }

    /** Builds the page content, applying default values or not; pages that take the flag override it. */
    protected Panel createContentPanelInstance(boolean setDefaultValues) {
        return null;
    }

    /** The links of every menu contribution, in position order, that the signed-in user's roles allow. */
    private class MenuModel extends LoadableDetachableModel<List<LinkInfo>> {

        private static final long serialVersionUID = 1L;

        @Override
        protected List<LinkInfo> load() {
            User user = SessionModel.get().getUser();
            return WebApplicationContextUtils.getRequiredWebApplicationContext(WebApplication.get().getServletContext())
                    .getBeansOfType(MainMenuOptionsImpl.class).values().stream()
                    .sorted(Comparator.comparingInt(MainMenuOptionsImpl::position))
                    .map(options -> options.build(NubaBasePage.this)).filter(Optional::isPresent)
                    .flatMap(links -> links.get().stream())
                    .filter(link -> RoleUtils.hasAuthorization(user, link.getRoles(), true))
                    .collect(Collectors.toList());
        }
    }
}
