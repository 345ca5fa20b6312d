/*
 * Input field for the news feed whose width is the feed list's available width minus the feed
 * style's padding at indices 1 and 3; for example, 240 - 4 - 4 = 232.
 */
package mobi.weldator.view;

import unnamed.InputField;
import unnamed.LayoutMetrics;

final class NewsFeedRowHeight extends InputField
{

    private final ListNewsFeed feed;

    NewsFeedRowHeight(ListNewsFeed listnewsfeed, int i)
    {
        super(2);
        feed = listnewsfeed;
    }

    public final int getWidth()
    {
        LayoutMetrics layoutmetrics = feed.getStyle();
        return ListNewsFeed.getListView(feed).getAvailableWidth() - layoutmetrics.getPadding(1) - layoutmetrics.getPadding(3);
    }
}
