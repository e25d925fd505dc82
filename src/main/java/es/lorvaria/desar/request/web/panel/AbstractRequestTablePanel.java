/*
 * Base Wicket panel for request tables. On construction it builds a request filter panel from the
 * search terms held in its RequestTablePanelModelObject, then adds that panel together with an
 * Ajax link that shows or hides it. The filter panel comes from the overridable
 * getRequestFilterPanel, so subclasses can supply a different one. The date format comes from the
 * injected RequestWebSettings.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.web.wicket.components.CollapseLink;
import es.lorvaria.desar.request.web.action.request.RequestQueryDef;
import es.lorvaria.desar.request.web.panel.refine.RequestFilterPanel;
import es.lorvaria.desar.request.web.panel.refine.RequestSimpleFilterPanel;
import es.lorvaria.desar.request.web.util.RequestWebSettings;

import java.io.Serializable;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractRequestTablePanel extends Panel {

   private static final long serialVersionUID = -200959162898423512L;

   @SuppressWarnings("unused")
   private static final Logger log = LoggerFactory.getLogger(AbstractRequestTablePanel.class);

   @SpringBean
   private RequestWebSettings requestWebSettings;

   /**
    * Uses default RequestFilterPanelSettings when the caller supplies none.
    */
   public AbstractRequestTablePanel(String id, IModel<RequestTablePanelModelObject> model) {

      this(id, model, new RequestFilterPanel.RequestFilterPanelSettings());
   }

   public AbstractRequestTablePanel(String id, IModel<RequestTablePanelModelObject> model,
         RequestFilterPanel.RequestFilterPanelSettings requestFilterPanelSettings) {

      super(id, model);
      // getRequestFilterPanel is overridable and is called from the constructor. An override
      // therefore runs before the subclass's own fields are initialised and must not depend on
      // them. The ids "refineRequests", "refineRequestLink" and "refineRequestLabel" must match
      // the panel's markup.
      RequestSimpleFilterPanel requestFilterPanel =
            getRequestFilterPanel("refineRequests", model, requestFilterPanelSettings);

      add(createCollapsableLink(requestFilterPanel));
      add(requestFilterPanel);
   }

   /**
    * The label starts with the "show" text. After each click it switches to "hide" or "show"
    * according to the filter panel's visibility.
    */
   private CollapseLink createCollapsableLink(final RequestSimpleFilterPanel requestFilterPanel) {
      final Label label = new Label("refineRequestLabel",
                                    new ResourceModel("request.filter.show"));
      CollapseLink showRefineRequestsLink =
            new CollapseLink("refineRequestLink", requestFilterPanel, false) {

               @Override
               public void onClick(AjaxRequestTarget ajaxRequestTarget) {
                  // Visibility is read only after the base onClick has run, so the label describes
                  // the state the click left behind.
                  super.onClick(ajaxRequestTarget);
                  label.setDefaultModel(requestFilterPanel.isVisible()
                        ? new ResourceModel("request.filter.hide")
                        : new ResourceModel("request.filter.show"));

               }
            };
      showRefineRequestsLink.add(label);

      return showRefineRequestsLink;
   }

   /**
    * Wraps the model's current RequestQueryDef in a new Model. The model object must be non-null,
    * because getObject() is dereferenced directly.
    */
   protected RequestSimpleFilterPanel getRequestFilterPanel(String id,
         IModel<RequestTablePanelModelObject> model, RequestFilterPanel.RequestFilterPanelSettings settings) {
      RequestQueryDef requestSearchTerms = model.getObject().getRequestSearchTerms();
      return new RequestFilterPanel(id, new Model(requestSearchTerms), settings);
   }

   public String getRequestDateFormat() {

      return requestWebSettings.getRequestTimeDatePattern();
   }

   /**
    * Serializable state shared by the table and its filter. It holds the id of the selected
    * request, which is null until set, and the current search terms.
    */
   public static class RequestTablePanelModelObject implements Serializable {

      private static final long serialVersionUID = -2246855597556905731L;
      private Integer selectedRequestId;
      private RequestQueryDef requestSearchTerms;

      public RequestTablePanelModelObject(RequestQueryDef requestSearchTerms) {

         this.requestSearchTerms = requestSearchTerms;
      }

      public Integer getSelectedRequestId() {

         return selectedRequestId;
      }

      public void setSelectedRequestId(Integer selectedRequestId) {

         this.selectedRequestId = selectedRequestId;
      }

      public RequestQueryDef getRequestSearchTerms() {

         return requestSearchTerms;
      }

      public void setRequestSearchTerms(RequestQueryDef requestSearchTerms) {

         this.requestSearchTerms = requestSearchTerms;
      }

      @Override
      public String toString() {

         StringBuilder builder = new StringBuilder();
         builder.append("RequestTablePanelModel [selectedRequestId=");
         builder.append(selectedRequestId);
         builder.append(", requestSearchTerms=");
         builder.append(requestSearchTerms);
         builder.append("]");
         return builder.toString();
      }
   }
}
