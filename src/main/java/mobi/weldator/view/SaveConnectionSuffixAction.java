package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.ChoiceList;
import unnamed.Config2;
import unnamed.KeyValue;

/**
 * Stores the chosen connection suffix, which the next connections append.
 */
final class SaveConnectionSuffixAction implements AdVisitor
{
  private final ChoiceList choices;

  SaveConnectionSuffixAction(final Splash splash, final ChoiceList choices)
  {
    this.choices = choices;
  }

  public final void visit(final AdEvent evt)
  {
    // The selected item must be a KeyValue; its key is stored, and save makes it persist.
    Config2.set("JAD-ConnectionSuffix", ((KeyValue) choices.getSelectedItem()).getKey());
    Config2.getInstance().save();
  }
}
