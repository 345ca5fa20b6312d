/*
 * Builds a help page's HTML from a list of translation keys and swaps it in for the page's loading
 * content. Each key whose translation is present is appended, wrapped in a paragraph unless it
 * already starts with a tag. If any were added, a separator comes before the main help text, which
 * is always appended.
 */
package mobi.weldator.view;

import unnamed.HtmlText;
import unnamed.Language;
import unnamed.SelectableList;

final class HelpLoader
    implements Runnable
{

    private SelectableList lines;
    private final Help help;

    public final void run()
    {
        StringBuffer stringbuffer = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < lines.size(); i++)
        {
            String s = (String)lines.getItem(i);
            String s1 = Language.translate(s);
            if (!Language.isMissing(s1))
            {
                if (!s1.startsWith("<"))
                    s1 = (new StringBuffer()).append("<p>").append(s1).append("</p>").toString();
                stringbuffer.append(s1);
                flag = true;
            }
        }

        // flag stays false when every key's translation is missing, so no separator appears before
        // help.main.
        if (flag)
            stringbuffer.append("--<br/>");
        stringbuffer.append(Language.translate("help.main"));
        help.helpText = new HtmlText(stringbuffer.toString());
        help.getForm().remove(help.loadingContent);
        help.loadingContent = null;
        help.addContent(help.helpText);
        help.getForm().refresh();
        help.invalidate();
    }

    HelpLoader(Help help1, SelectableList selectablelist)
    {
        help = help1;
        lines = selectablelist;
    }
}
