/*
 * Builds a one-page screen that holds a single text block and adds up to two commands. The order
 * in which the commands are added depends on whether the platform reports a touch device. Whether
 * a primary command was given decides what hasQuitCommand returns. Back, home and help stay off,
 * and there is no help key or default menu item. Every command goes straight to
 * ScreenNavigator.dispatchCommand.
 */
package mobi.weldator.view;

import unnamed.Command2;
import unnamed.BaseScreen;
import unnamed.Layout;
import unnamed.MenuItem;
import unnamed.Platform;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.TextBlock;

/**
 * Page that shows one text block with up to two commands and no default menu item and no back,
 * home or help command.
 */
public class PageText extends BaseScreen
{
  private SelectableList items;
  private boolean noPrimary = true;
  
  public PageText(final String label, final String text, final Command2[] cmds)
  {
    // The array must hold at least one element, because cmds[0] is read without a check. The
    // second element, if there is one, becomes the secondary command and any further elements are
    // ignored.
    this(label, text, cmds[0], cmds.length > 1 ? cmds[1] : null);
  }
  
  public PageText(final String label, final String text, final Command2 single)
  {
    // A lone command fills the secondary slot and leaves primary null, so hasQuitCommand returns
    // true for this form.
    this(label, text, null, single);
  }
  
  public PageText(final String label, final String text, final Command2 primary, final Command2 secondary)
  {
    super(label);
    // Records whether the primary slot was empty, so subclasses can ask through hasQuitCommand().
    noPrimary = (primary == null);
    setLayout(new Layout(2));
    final SelectableList items = new SelectableList();
    items.addItem(new TextBlock(text, 5, 20));
    this.items = items;
    // The list holds only the one block, so this loop adds it as the only child;
    // setFocusable(false) keeps focus off the text.
    for(int i = 0; i < this.items.size(); i++) {
      final TextBlock block = (TextBlock) this.items.getItem(i);
      block.setFocusable(false);
      addChild(block);
    }
    // The add order is reversed between touch and key devices; when only one command is given,
    // both branches add just that one.
    if(Platform.getInstance().isTouchDevice()) {
      if(primary != null) {
        addCommand(primary);
      }
      if(secondary != null) {
        addCommand(secondary);
      }
    }
    else {
      if(secondary != null) {
        addCommand(secondary);
      }
      if(primary != null) {
        addCommand(primary);
      }
    }
  }

  protected String getHelpKey()
  {
    return null;
  }

  protected final boolean handleCommand(final Command2 cmd)
  {
    return ScreenNavigator.dispatchCommand(cmd);
  }

  public int getFormId()
  {
    return 94;
  }
  
  protected boolean hasQuitCommand()
  {
    return noPrimary;
  }
  
  protected boolean hasBackCommand()
  {
    return false;
  }
  
  protected boolean hasHomeCommand()
  {
    return false;
  }
  
  protected boolean hasHelpCommand()
  {
    return false;
  }

  protected final MenuItem createDefaultItem()
  {
    return null;
  }

}
