// Stand-in for the host catalogue's search results: the items of a query, a selection kept in the search
// history, and the links the modules add to the head of the results.
package es.aragon.dgpc.opac.web.results;

import es.aragon.dgpc.opac.sengine.SearchEngine;
import es.aragon.dgpc.opac.sengine.SearchResult;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.BeansModel;
import es.aragon.dgpc.opac.web.NubaBasePage;
import es.aragon.dgpc.opac.web.action.OPACAction;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.action.request.ResultsActionRequest;
import es.aragon.dgpc.opac.web.session.BackLinks;
import es.aragon.dgpc.opac.web.session.SearchHistory;
import es.aragon.web.wicket.SessionModel;

import java.util.Collections;
import java.util.Iterator;
import java.util.stream.Collectors;

import org.apache.wicket.PageParameters;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.html.navigation.paging.PagingNavigator;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.IDataProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.commons.web.wicket.director.impl.Director;

import web.extension.ResultsHeadLinkExtensionPoint;

@AuthorizeInstantiation("OPAC_BUSQUEDA")
public class SearchResultsPage extends NubaBasePage {

    private static final long serialVersionUID = 1L;

    public static final int ROWS_PER_PAGE = 20;

    @SpringBean
    private SearchEngine searchEngine;

    @SpringBean
    private SearchHistory searchHistory;

    private final QueryDef queryDef;

    private final String viewMode;

    public SearchResultsPage(PageParameters parameters) {
        super("Catálogo", parameters);
        queryDef = QueryDef.fromPageParameters(parameters);
        viewMode = parameters.getString("view");
        searchHistory.query(queryDef);

        add(new FeedbackPanel("feedback"));
        add(BackLinks.link("back", parameters));
        add(new Label("query", queryDef.getSearchTerms().isEmpty() ? "Todos los documentos"
                : "Documentos con " + queryDef.getSearchTerms().stream().map(term -> term.getValue().replaceFirst(":", " = "))
                        .collect(Collectors.joining(" y "))));
        add(new Label("count", new LoadableDetachableModel<String>() {

            private static final long serialVersionUID = 1L;

            @Override
            protected String load() {
                return searchEngine.count(queryDef.getSearchTerms()) + " documentos, "
                        + searchHistory.countSelectedItems(queryDef) + " seleccionados";
            }
        }).setOutputMarkupId(true));
        add(new ListView<ResultsHeadLinkExtensionPoint>("headLinks", new BeansModel<ResultsHeadLinkExtensionPoint>(ResultsHeadLinkExtensionPoint.class)) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(ListItem<ResultsHeadLinkExtensionPoint> item) {
                item.add(new HeadLinkPanel("headLink", item.getModelObject()
                        .build(HeadLinkPanel.LINK_ID, queryDef, SessionModel.get().getUser().getRoles()).orElse(null)));
            }
        });

        Form<Void> form = new Form<Void>("form");
        add(form);
        DataView<SearchResult> results = new DataView<SearchResult>("results", new ResultsProvider(), ROWS_PER_PAGE) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void populateItem(Item<SearchResult> row) {
                ItemOpacDTO item = row.getModelObject().getItem();
                row.add(new SelectionCheckBox("selected", item.getIdEntity()));
                Link<?> itemLink = Director.get().buildLink(OPACAction.SHOW_ITEM, ResultsActionRequest.builder(queryDef)
                        .page(getCurrentPage()).viewMode(viewMode).idItem(item.getIdEntity()).build(), "itemLink");
                itemLink.add(new Label("signature", item.getSignature()));
                row.add(itemLink, new Label("title", item.getTitle()),
                        new Label("descriptionLevel", item.getDescriptionLevel() == null ? ""
                                : item.getDescriptionLevel().getShortDesc()),
                        new Label("state", getString("item.state." + item.getState(), null, "")),
                        new Label("recordCenter", item.getRecordCenter()),
                        new Label("accessionNumber", item.getAccessionNumber()));
            }
        };
        results.setCurrentPage(Math.min(parameters.getInt("page", 0), Math.max(0, results.getPageCount() - 1)));
        form.add(results);
        form.add(new PagingNavigator("navigator", results));
    }

    /** Selects or unselects its item in the query of the search history as soon as it is clicked. */
    private class SelectionCheckBox extends AjaxCheckBox {

        private static final long serialVersionUID = 1L;

        private final Integer idItem;

        SelectionCheckBox(String id, Integer idItem) {
            super(id, Model.of(searchHistory.query(queryDef).isSelected(idItem)));
            this.idItem = idItem;
        }

        @Override
        protected void onUpdate(AjaxRequestTarget target) {
            if (Boolean.TRUE.equals(getModelObject())) {
                searchHistory.query(queryDef).select(idItem);
            } else {
                searchHistory.query(queryDef).unSelect(idItem);
            }
            target.addComponent(SearchResultsPage.this.get("count"));
        }
    }

    private class ResultsProvider implements IDataProvider<SearchResult> {

        private static final long serialVersionUID = 1L;

        @Override
        public Iterator<? extends SearchResult> iterator(int first, int count) {
            return searchEngine.search(queryDef.getSearchTerms(), Collections.emptyList(), first, count).iterator();
        }

        @Override
        public int size() {
            return searchEngine.count(queryDef.getSearchTerms());
        }

        @Override
        public IModel<SearchResult> model(SearchResult result) {
            return Model.of(result);
        }

        @Override
        public void detach() {
        }
    }
}
