/*
 * Abstract tabbed screen that puts an IndexUpdater tab panel in the center of a BorderLayout.
 * buildPanes fills the panel, and until it runs panel is null, so every method that touches panel
 * needs it called first. Panes live in panes with a paneEnabled flag array of the same length;
 * getPane rebuilds and reinserts any pane whose flag is false. handleKey moves between panes and
 * calls onPaneSelected when the selected index changes, which builds the pane, shows it and runs
 * the subclass hook.
 */
package unnamed;

public abstract class PaneContainer extends BaseScreen
{
   protected IndexUpdater panel;
   protected Item[] panes;
   private boolean[] paneEnabled;

   public PaneContainer(final String title, final int paneCount)
   {
      super(title, false, false);
      panel = null;
      setLayout(new BorderLayout());
      setScrollable(false);
      panes = new Item[paneCount];
      paneEnabled = new boolean[paneCount];
   }

   protected final void buildPanes()
   {
      panel = new IndexUpdater(this);
      panel.setCellRenderer(false);
      panel.getStyle().setPadding(0, 2);
      for (int index = 0; index < panes.length; ++index)
      {
         // Pane 0 is always built, and every pane is built when isSinglePane returns true; the
         // rest get an "Empty pane" placeholder until getPane replaces them.
         if (index == 0 || isSinglePane())
         {
            panes[index] = createPane(index);
         }
         else
         {
            final Callback callback = new Callback();
            callback.add(new Label("Empty pane"));
            panes[index] = callback;
         }
         panel.addTab(getPaneTitle(index), getPaneIcon(index), panes[index]);
      }
      add("Center", panel);
   }

   protected boolean isSinglePane()
   {
      return false;
   }

   /**
    * Game actions 2 and 5 (left and right) move to the next pane unless the panel is scrolling;
    * other keys select the current pane.
    */
   public void handleKey(final int keyCode)
   {
      final int action = Platform.getInstance().getGameAction(keyCode);
      // The index is captured before selectNext and super.handleKey, so the comparison below can
      // detect a change made by either.
      final int selected = panel.getSelectedIndex();
      Item pane = null;
      if (action != 5 && action != 2)
      {
         pane = this.getPane(selected);
         // getPane may rebuild the pane here if its flag is not set.
         pane.setSelected(true);
      }
      else if (!panel.isScrolling2())
      {
         panel.selectNext();
      }
      // The superclass sees every key, including left and right after the pane switch.
      super.handleKey(keyCode);
      if (selected != panel.getSelectedIndex())
      {
         this.onPaneSelected(panel.getSelectedIndex());
      }
      else if (pane != null && pane instanceof ScrollPane)
      {
         pane.handleKey(keyCode);
      }
   }

   protected void onShow()
   {
      super.onShow();
      // Data is refreshed after the base show logic, on every show.
      refreshData();
   }

   /**
    * Runs each time the screen is shown.
    */
   protected void refreshData()
   {
   }

   protected final void selectPane(final int index)
   {
      panel.selectTab(index);
   }

   protected final Item getPane(final int index)
   {
      // A pane not flagged through setPaneEnabled is rebuilt on every access
      if (!paneEnabled[index])
      {
         panes[index] = createPane(index);
         // The rebuilt pane is reinserted at the same index and its title and icon are reset, so
         // the tab shows the new object.
         panel.insert(index, panes[index]);
         panel.setTabTitle(getPaneTitle(index), getPaneIcon(index), index);
      }
      return panes[index];
   }

   protected final void setPane(final int index, final Item pane)
   {
      // paneEnabled is not changed, so getPane may still replace this pane later.
      panes[index] = pane;
      panel.insert(index, pane);
   }

   protected final void replacePane(final int index)
   {
      panes[index] = createPane(index);
      setPane(index, panes[index]);
   }

   /**
    * Builds or fetches the pane first, then shows it in the panel, then calls the subclass
    * hook.
    */
   protected void onPaneSelected(final int index)
   {
      getPane(index);
      panel.showTab(index);
      onPaneSelectedHook(index);
   }

   protected abstract Item createPane(final int index);

   protected abstract String getPaneTitle(final int index);

   /**
    * The default is no icon for any pane.
    */
   protected AdOptions getPaneIcon(final int index)
   {
      return null;
   }

   protected abstract void onPaneSelectedHook(final int index);

   protected final void setPaneEnabled(final int index, final boolean enabled)
   {
      // An out-of-range index is logged rather than thrown to the caller.
      try
      {
         paneEnabled[index] = enabled;
      }
      catch (Exception e)
      {
         Log.error(e);
      }
   }

   /**
    * The content height leaves out the panel's title bar and top margin.
    */
   protected final int getContentHeight()
   {
      return super.getContentHeight() - panel.getTitleBar().getHeight() - panel.getStyle().getMargin(0);
   }
}
