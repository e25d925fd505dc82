/*
 * A free-text department field with the markup class "department". It offers no hints, and
 * getTextField returns the same field as the parent's getter.
 */
package es.lorvaria.desar.request.web.panel;

import es.aragon.dgpc.opac.web.hint.providers.EmptyProvider;
import es.aragon.dgpc.opac.web.hint.providers.HintProvider;

import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.IModel;

public class DepartmentTextFieldPanel extends AbstractTextFieldPanel {

   public DepartmentTextFieldPanel(String id, IModel<String> model, String label) {
      super(id, model, label);
   }

   @Override
   public TextField getTextField() {
      return this.textField;
   }

   @Override
   public String getComponentId() {
      return "department";
   }

   @Override
   public HintProvider getHintProvider() {
      // Returns a new EmptyProvider on every call instead of keeping one.
      return new EmptyProvider();
   }
}
