/*
 * Drop-down panel for a request's record center, backed by a user list whose id comes from a
 * setting. It also exposes the base class's dropDownChoice.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.dgpc.opac.web.hint.providers.HintProvider;
import es.aragon.dgpc.opac.web.hint.providers.UserListProvider;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.core.settings.NubaSetting;

public class RecordCenterDropDownChoicePanel extends AbstractDropDownChoicePanel {

   @SpringBean NubaSetting nubaSetting;
   @SpringBean(name = "genericUserListProvider") UserListProvider genericUserListProvider;

   public RecordCenterDropDownChoicePanel(String id, IModel<String> model, String dropDownLabel) {

      super(id, model, dropDownLabel);
   }

   @Override
   public DropDownChoice getDropDownChoice() {

      return this.dropDownChoice;
   }

   @Override
   public String getComponentId() {

      // Uses the same component id, "recordCenter", as the record center text-field panel.
      return "recordCenter";
   }

   @Override
   public HintProvider getHintProvider() {

      // Reads REQUEST_RECORDCENTER_USERLIST_VALUE at the moment of the call and tells the injected
      // provider which list to serve before returning it. The record center list id is therefore
      // set on the provider each time it is handed out.
      genericUserListProvider.setIdUserList(nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_RECORDCENTER_USERLIST_VALUE));
      return genericUserListProvider;
   }
}
