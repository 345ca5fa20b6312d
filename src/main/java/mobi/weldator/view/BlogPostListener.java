/*
 * Sends the blog form's body text to the user's own messages; an empty body raises an exception
 * with a translated message, which goes to FormBlog.reportError instead of being sent.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Language;
import unnamed.MessageHelper;
import unnamed.Utils;

final class BlogPostListener implements AdVisitor
{
	private final FormBlog form;

	BlogPostListener(FormBlog form)
	{
		this.form = form;
	}

	public final void visit(AdEvent e)
	{
		try
		{
			if (Utils.isEmpty(form.body.getText()))
			{
				throw new Exception(Language.translate("blog.err.empty"));
			}
			MessageHelper.sendToSelf(form.body.getText());
		}
		catch (Exception ex)
		{
			FormBlog.reportError(ex);
		}
	}
}
