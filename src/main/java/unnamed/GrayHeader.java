/*
 * Label with fixed padding, a uniform margin of 1, the skin's default background and a gray
 * 0xAAAAAA fill.
 */
package unnamed;

final class GrayHeader extends Label
{
   GrayHeader(final AdBase owner, final String text)
   {
      super(text);
      getStyle().setPadding(1, 0, 2, 1);
      getStyle().setMargin(1, 1, 1, 1);
      getStyle().setBackground(Skin.getDefaultStyle());
      getStyle().setBackgroundColor(0xAAAAAA);
   }
}
