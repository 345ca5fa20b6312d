/*
 * Text input for search that capitalizes the first letter of each word. It also accepts the key
 * whose game action is 5, but only when the caret is at the end of the text; every other key is
 * decided by the superclass.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.TextField;

import unnamed.Platform;
import unnamed.TextInput;

final class SearchInputField extends TextInput
{

    SearchInputField(PageSearch pagesearch)
    {
        super("", "", TextField.INITIAL_CAPS_WORD);
    }

    protected final boolean acceptsChar(int i)
    {
        int j = Platform.getInstance().getGameAction(i);
        if (j == 5 && caret == getText().length())
            return true;
        return super.acceptsChar(i);
    }
}
