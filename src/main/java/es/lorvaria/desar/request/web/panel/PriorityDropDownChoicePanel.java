/*
 * Drop-down panel for a request's priority, whose choices come from a user list selected by a
 * setting.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.dgpc.opac.web.hint.providers.HintProvider;
import es.aragon.dgpc.opac.web.hint.providers.UserListProvider;
import es.lorvaria.desar.request.web.settings.RequestSettingProperty;

import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.core.settings.NubaSetting;

public class PriorityDropDownChoicePanel extends AbstractDropDownChoicePanel {

   @SpringBean NubaSetting nubaSetting;
   @SpringBean(name = "genericUserListProvider") UserListProvider genericUserListProvider;

   public PriorityDropDownChoicePanel(String id, IModel<String> model, String dropDownLabel) {

      super(id, model, dropDownLabel);
   }

   @Override
   public String getComponentId() {

      return "priority";
   }

   @Override
   public HintProvider getHintProvider() {

      // Reads the list id from the REQUEST_PRIORITY_USERLIST_VALUE setting and sets it on the
      // injected provider each time hints are requested, before returning the provider. A changed
      // setting therefore takes effect on the next call.
      genericUserListProvider.setIdUserList(nubaSetting.getValueAsInteger(RequestSettingProperty.REQUEST_PRIORITY_USERLIST_VALUE));
      return genericUserListProvider;
   }
}
