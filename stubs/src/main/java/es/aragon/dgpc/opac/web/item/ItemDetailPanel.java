// Stand-in for the host catalogue's item detail: the item's fields, the way back to its results, its MARC
// record for download and the component a module shows for it.
package es.aragon.dgpc.opac.web.item;

import es.aragon.dgpc.opac.service.ItemOpacService;
import es.aragon.dgpc.opac.service.dto.ItemOpacDTO;
import es.aragon.dgpc.opac.web.action.OPACAction;
import es.aragon.dgpc.opac.web.action.request.QueryDef;
import es.aragon.dgpc.opac.web.action.request.ResultsActionRequest;
import es.aragon.dgpc.opac.web.extended.components.RelatedComponentCheckerRegistry;

import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.request.target.resource.ResourceStreamRequestTarget;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.apache.wicket.util.resource.StringResourceStream;
import org.nubarchiva.commons.web.wicket.director.impl.Director;

public class ItemDetailPanel extends Panel {

    private static final long serialVersionUID = 1L;

    /** The Wicket id of the component a module shows in the record (RelatedComponentCheckerRegistry). */
    public static final String RELATED_COMPONENT_ID = "itemDetailBorrowExtendedPanel";

    @SpringBean
    private ItemOpacService itemService;

    @SpringBean
    private RelatedComponentCheckerRegistry relatedComponentCheckerRegistry;

    public ItemDetailPanel(String id, final Integer idItem, QueryDef queryDef, int page, String viewMode,
            ItemDetailPanelSettings settings) {
        super(id);
        final IModel<ItemOpacDTO> item = new LoadableDetachableModel<ItemOpacDTO>() {

            private static final long serialVersionUID = 1L;

            @Override
            protected ItemOpacDTO load() {
                return itemService.getItem(idItem);
            }
        };
        WebMarkupContainer fields = new WebMarkupContainer("fields", new CompoundPropertyModel<ItemOpacDTO>(item));
        fields.add(new Label("signature"), new Label("title"), new Label("descriptionLevel.shortDesc"),
                new Label("recordCenter"), new Label("accessionNumber"));
        fields.add(new Label("state", new LoadableDetachableModel<String>() {

            private static final long serialVersionUID = 1L;

            @Override
            protected String load() {
                return getString("item.state." + item.getObject().getState());
            }
        }));
        add(fields);

        Link<?> results = Director.get().buildLink(OPACAction.SHOW_RESULTS,
                ResultsActionRequest.builder(queryDef).page(page).viewMode(viewMode).build(), "results");
        results.setVisible(settings.isNavigationBarVisible());
        add(results);

        add(new Link<Void>("downloadMetadata") {

            private static final long serialVersionUID = 1L;

            @Override
            public void onClick() {
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, String> field : item.getObject().getMarcRecord().entrySet()) {
                    text.append(field.getKey()).append(' ').append(field.getValue()).append('\n');
                }
                RequestCycle.get().setRequestTarget(new ResourceStreamRequestTarget(
                        new StringResourceStream(text, "text/plain")).setFileName("registro-" + idItem + ".txt"));
            }
        }.setVisible(settings.isShowDownloadMetadataFormatArea()));

        // The sample items carry no dates, so isItemDatesVisible has nothing to show or hide here.
        Component related = settings.isBorrowVisible() ? relatedComponentCheckerRegistry.getComponent(idItem) : null;
        add(related != null ? related : new WebMarkupContainer(RELATED_COMPONENT_ID).setVisible(false));
    }
}
