// Stand-in for the host catalogue's item page: the item's detail, the links the modules add to its head,
// and its deletion, which the vetoes registered for items may refuse.
package es.aragon.dgpc.opac.web.item;

import es.aragon.auth.utils.RoleUtils;
import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.web.BeansModel;
import es.aragon.dgpc.opac.web.NubaBasePage;
import es.aragon.dgpc.opac.web.action.OPACAction;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.action.request.ResultsActionRequest;
import es.aragon.dgpc.opac.web.auth.OPACAuthorizations;
import es.aragon.dgpc.opac.web.results.HeadLinkPanel;
import es.aragon.dgpc.opac.web.session.SearchHistory;
import es.aragon.service.ServiceException;
import es.aragon.web.wicket.Messages;
import es.aragon.web.wicket.SessionModel;


import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.authorization.strategies.role.metadata.MetaDataRoleAuthorizationStrategy;
import org.apache.wicket.behavior.SimpleAttributeModifier;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.web.wicket.director.impl.Director;

import web.extension.ItemHeadLinkExtensionPoint;

@AuthorizeInstantiation("OPAC_BUSQUEDA")
public class ItemPage extends NubaBasePage {

    private static final long serialVersionUID = 1L;

    @SpringBean
    private ItemOpacService itemService;

    @SpringBean
    private OPACAuthorizations opacAuthorizations;

    @SpringBean
    private SearchHistory searchHistory;

    /** Parameters: those of the query (QueryDef), "page" and "view" of its results, and the item "id". */
    public ItemPage(PageParameters parameters) {
        super("Documento", parameters);
        final QueryDef queryDef = QueryDef.fromPageParameters(parameters);
        final int page = parameters.getInt("page", 0);
        final String viewMode = parameters.getString("view");
        final Integer idItem = parameters.getAsInteger("id");
        if (idItem == null) {
            throw new ServiceException("item.notFound", parameters.getString("id"));
        }

        add(new FeedbackPanel("feedback"));
        add(new ListView<ItemHeadLinkExtensionPoint>("headLinks", new BeansModel<ItemHeadLinkExtensionPoint>(ItemHeadLinkExtensionPoint.class)) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<ItemHeadLinkExtensionPoint> item) {
                item.add(new HeadLinkPanel("headLink", item.getModelObject().build(HeadLinkPanel.LINK_ID, idItem,
                        queryDef, SessionModel.get().getUser().getRoles()).orElse(null)));
            }
        });
        add(new ItemDetailPanel("detail", idItem, queryDef, page, viewMode, new ItemDetailPanelSettings()));

        Link<Void> delete = new Link<Void>("delete") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                try {
                    itemService.deleteEntity(itemService.getItem(idItem));
                } catch (ServiceException e) {
                    error(Messages.format(this, e.getResourceKey(), e.getParams()));
                    return;
                }
                searchHistory.query(queryDef).unSelect(idItem);
                // A refusal shown before on this page is not carried over to the results.
                getSession().cleanupFeedbackMessages();
                getSession().info(Messages.format(this, "item.deleted", idItem));
                setResponsePage(Director.get().getResponsePage(OPACAction.SHOW_RESULTS,
                        ResultsActionRequest.builder(queryDef).page(page).viewMode(viewMode).build()));
            }
        };
        delete.add(new SimpleAttributeModifier("onclick", "return confirm('¿Borrar el documento?');"));
        String deleteRoles = RoleUtils.concatenateRoles(opacAuthorizations.getItemDelete());
        MetaDataRoleAuthorizationStrategy.authorize(delete, RENDER, deleteRoles);
        MetaDataRoleAuthorizationStrategy.authorize(delete, ENABLE, deleteRoles);
        add(delete);
    }
}
