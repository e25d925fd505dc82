package es.lorvaria.desar.request.web.panel;

import es.aragon.dgpc.opac.web.hint.providers.HintProvider;

import org.apache.wicket.behavior.SimpleAttributeModifier;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;

/**
 * A text field bound to the given model and labelled from the given resource key. The subclass
 * names the field (its markup id) and the hints it offers.
 */
public abstract class AbstractTextFieldPanel extends Panel {

   private static final long serialVersionUID = 1L;

   protected TextField textField;

   public AbstractTextFieldPanel(String id, IModel<String> model, String labelKey) {
      super(id);
      textField = new TextField<String>("field", model);
      textField.setLabel(new ResourceModel(labelKey));
      textField.add(new SimpleAttributeModifier("class", getComponentId()));
      add(textField);
   }

   public TextField getTextField() {
      return textField;
   }

   public abstract String getComponentId();

   public abstract HintProvider getHintProvider();
}
