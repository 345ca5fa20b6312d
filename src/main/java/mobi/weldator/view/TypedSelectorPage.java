/*
 * Icon button for one type that shows a subtype icon and a label, and leaves focus movement to its
 * parent venue form. select and selectSubtype set the subtype, icon, focusability and label, and
 * update the picker's text when a picker exists. Gaining focus creates a BlinkingHighlight picker
 * and binds it to the form's keys. Losing focus unbinds and removes the picker, and with no form
 * the picker is simply dropped.
 */
package mobi.weldator.view;

import unnamed.ButtonBase;
import unnamed.IconResolver;
import unnamed.KeyBinder;
import unnamed.Keys;
import unnamed.Skin;

final class TypedSelectorPage extends ButtonBase
{

    private int subtype;
    private int type;
    private BlinkingHighlight picker;
    private String label;
    private VenuePageForm parent;

    public final void select(boolean flag, String s)
    {
        // A true flag picks subtype 1 and makes the button focusable; false picks subtype 0 and
        // makes it unfocusable.
        selectSubtype(flag ? 1 : 0, flag, s);
    }

    public final void selectSubtype(int i, boolean flag, String s)
    {
        subtype = i;
        setIcon(IconResolver.getIcon(type, subtype).icon);
        setFocusable(flag);
        label = s;
        if (picker != null)
            picker.label.setText(s);
    }

    /**
     * Focus traversal is decided by the parent form rather than by this button.
     */
    public final boolean moveFocus(boolean forward)
    {
        return parent.moveFocus(forward);
    }

    public final void setFocused(boolean flag)
    {
        Keys keys = getForm();
        if (keys == null)
        {
            picker = null;
        } else
        if (flag)
        {
            picker = new BlinkingHighlight(this, label, this);
            KeyBinder.bind(keys, picker);
            keys.addKeyListener(picker);
        } else
        {
            KeyBinder.unbind(keys, picker);
            if (picker != null)
            {
                keys.removeKeyListener(picker);
                picker = null;
            }
        }
        // The parent's focus index follows whichever selector last changed focus, gained or lost.
        parent.focusIndex = parent.icons.indexOf(this);
        super.setFocused(flag);
    }

    public final String toString()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("");
        stringbuffer.append(label);
        stringbuffer.append(" - ");
        stringbuffer.append(IconResolver.getIconName(type, subtype));
        stringbuffer.append(": ");
        stringbuffer.append(super.toString());
        return stringbuffer.toString();
    }

    private TypedSelectorPage(int i, VenuePageForm venuepageform, byte byte0)
    {
        super("");
        type = i;
        parent = venuepageform;
        getStyle().setBackgroundColor(Skin.getColorBlue());
        getSelectedStyle().setBackgroundColor(Skin.getColorBlue());
        getStyle().setMargin(0, 2, 0, 0);
        // This white background replaces the blue one set on the normal style above, while the
        // selected style stays blue.
        getStyle().setBackgroundColor(0xffffff);
        getStyle().setPadding(0, 0, 0, 0);
        getStyle().setBorder(null);
        setAlignment(4);
    }

    TypedSelectorPage(int i, VenuePageForm venuepageform)
    {
        this(i, venuepageform, (byte)0);
    }
}
