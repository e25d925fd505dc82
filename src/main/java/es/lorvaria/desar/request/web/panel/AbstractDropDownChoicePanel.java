package es.lorvaria.desar.request.web.panel;

import es.aragon.dgpc.opac.web.hint.providers.HintProvider;

import java.util.List;

import org.apache.wicket.behavior.SimpleAttributeModifier;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.ResourceModel;

/**
 * A drop-down bound to the given model and labelled from the given resource key. Its choices are
 * the values of the subclass's hint provider, read again on each request.
 */
public abstract class AbstractDropDownChoicePanel extends Panel {

   private static final long serialVersionUID = 1L;

   protected DropDownChoice dropDownChoice;

   public AbstractDropDownChoicePanel(String id, IModel<String> model, String labelKey) {
      super(id);
      IModel<List<String>> choices = new LoadableDetachableModel<List<String>>() {
         private static final long serialVersionUID = 1L;

         @Override
         protected List<String> load() {
            return getHintProvider().getValues();
         }
      };
      dropDownChoice = new DropDownChoice<String>("field", model, choices);
      dropDownChoice.setLabel(new ResourceModel(labelKey));
      dropDownChoice.add(new SimpleAttributeModifier("class", getComponentId()));
      add(dropDownChoice);
   }

   public DropDownChoice getDropDownChoice() {
      return dropDownChoice;
   }

   public abstract String getComponentId();

   public abstract HintProvider getHintProvider();
}
