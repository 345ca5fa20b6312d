/*
 * A menu option whose needsScroll always returns false; its constructor passes the fixed value 30
 * to the parent.
 */
package unnamed;

final class NonSwipeItem extends MenuOption
{
    NonSwipeItem(final InputField parent, final String text, final int id, final int imageSize) {
        super(parent, text, id, 30);
    }

    public final boolean needsScroll() {
        return false;
    }
}
