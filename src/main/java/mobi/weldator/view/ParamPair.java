package mobi.weldator.view;

import unnamed.SelectableList;
import unnamed.Utils;

final class ParamPair
{
	public String key;

	public String value;

	// parses "key=value" at the first '='; without '=' the text serves as both key and value
	ParamPair(FormDynamic formDynamic, String text)
	{
		if (text.indexOf("=") != -1)
		{
			SelectableList parts = Utils.split(text, "=");
			this.key = (String) parts.getItem(0);
			this.value = text.substring(text.indexOf("=") + 1);
			return;
		}
		this.key = text;
		this.value = text;
	}
}
