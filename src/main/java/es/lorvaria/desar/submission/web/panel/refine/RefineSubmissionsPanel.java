/*
 * Shows the submissions filter panel together with a link that toggles it, and keeps the link's
 * label in step with whether the panel is visible.
 */
package es.lorvaria.desar.submission.web.panel.refine;

import es.aragon.web.wicket.components.CollapseLink;
import es.lorvaria.desar.submission.web.action.request.SubmissionQueryDef;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;

public class RefineSubmissionsPanel extends Panel {

  private static final long serialVersionUID = 1L;

  public RefineSubmissionsPanel(String id, final IModel<SubmissionQueryDef> model) {

    super(id);

    // build the filter panel and the link that shows or hides it
    Panel addSearchTermPanel = new AddFilterPanel("addFilterTerms", model);
    add(createCollapsableLink(addSearchTermPanel));
    add(addSearchTermPanel);

  }

  private CollapseLink createCollapsableLink(final Component filterPanel) {

    final Label label =
        new Label(
            "refineSubmissionLabel",
            new ResourceModel(
                "submission.filter.show"));

    CollapseLink showRefineSubmissionsLink = new CollapseLink(
        "refineSubmissionLink", filterPanel, false) {
      @Override
      public void onClick(AjaxRequestTarget ajaxRequestTarget) {
        // The label is chosen after super.onClick, so it reflects the visibility that call leaves.
        // A visible panel gets the hide text and a hidden one gets the show text.
        super.onClick(ajaxRequestTarget);
        label.setDefaultModel(filterPanel.isVisible() ? new ResourceModel(
            "submission.filter.hide")
            : new ResourceModel(
                "submission.filter.show"));
      }
    };
    showRefineSubmissionsLink.add(label);
    return showRefineSubmissionsLink;

  }
}
