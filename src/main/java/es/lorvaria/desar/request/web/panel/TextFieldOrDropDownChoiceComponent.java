package es.lorvaria.desar.request.web.panel;

import org.apache.wicket.markup.html.panel.Panel;
import org.nubarchiva.commons.type.FormComponentType;

/**
 * Shows one of two field panels, both added with the id "textFieldOrDropDownChoicePanel": the
 * drop-down panel when {@link #getFormComponentToRender()} says DROPDOWN, else the text panel.
 */
public class TextFieldOrDropDownChoiceComponent extends Panel {

   private static final long serialVersionUID = 1L;

   public TextFieldOrDropDownChoiceComponent(String id, AbstractTextFieldPanel textPanel,
         AbstractDropDownChoicePanel dropDownPanel) {
      super(id);
      add(FormComponentType.DROPDOWN.equals(getFormComponentToRender()) ? dropDownPanel : textPanel);
   }

   protected FormComponentType getFormComponentToRender() {
      return FormComponentType.TEXTFIELD;
   }
}
