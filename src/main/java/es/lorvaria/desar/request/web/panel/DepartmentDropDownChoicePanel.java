/*
 * Offers departments as drop-down choices and tags the field with the markup class "department".
 * The parent's choices model calls getHintProvider only in its load step, so both injected beans
 * are used when choices load for a request, not while the panel is built.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.dgpc.desar.web.settings.DesarSettingProperty;
import es.aragon.dgpc.opac.web.hint.providers.HintProvider;
import es.aragon.dgpc.opac.web.hint.providers.UserListProvider;

import org.apache.wicket.model.IModel;
import org.apache.wicket.spring.injection.annot.SpringBean;
import org.nubarchiva.core.settings.NubaSetting;

public class DepartmentDropDownChoicePanel extends AbstractDropDownChoicePanel {

   @SpringBean
   NubaSetting nubaSetting;

   @SpringBean(name = "genericUserListProvider")
   UserListProvider genericUserListProvider;

   public DepartmentDropDownChoicePanel(String id, IModel<String> model, String dropDownLabel) {
      super(id, model, dropDownLabel);
   }

   @Override
   public String getComponentId() {
      return "department";
   }

   /**
    * The departments are the user list named by DESAR_DEPARTMENT_USERLIST_VALUE.
    */
   @Override
   public HintProvider getHintProvider() {
      // Sets the list id on the injected provider at every call, so each load reads the current
      // setting value.
      genericUserListProvider.setIdUserList(nubaSetting.getValueAsInteger(DesarSettingProperty.DESAR_DEPARTMENT_USERLIST_VALUE));
      return genericUserListProvider;
   }
}
