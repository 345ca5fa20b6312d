/*
 * Runs on its own thread, started by SearchCache.saveInBackground. It walks every cached Venue and
 * calls save on those not yet stored, using the cache's pendingCount as the progress total.
 * Progress flag 1 is set during the walk, and step reports are skipped while flag 4 is set.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Saves all unsaved venues of the cache and reports the progress.
 */
final class ProgressSaver implements java.lang.Runnable
{
    private final SearchCache cache;

    ProgressSaver(final SearchCache cache) {
        this.cache = cache;
    }

    public final void run() {
        Progress.setFlag(1);
        int i = 0;
        final int count = this.cache.pendingCount;
        for (final Enumeration en = this.cache.cache.elements(); en.hasMoreElements();) {
            final Venue v = (Venue) en.nextElement();
            final boolean saved = v.isStored();
            if (!saved) {
                if (!Progress.isFlagSet(4)) {
                    Progress.setProgressStep(1, Language.translate("progress.save"), i, count);
                }
                v.save();
                i++;
            }
        }
        // The counter is zeroed once the walk ends, whatever the number actually saved.
        this.cache.pendingCount = 0;
        Progress.clearFlag(1);
    }
}
