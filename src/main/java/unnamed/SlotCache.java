/*
 * Lazily created singleton that caches venue and channel photo lists in an LruMap. The "v" and "c"
 * key prefixes keep the two kinds apart; for example, venue 5 is "v5" and channel 5 is "c5".
 */
package unnamed;

public final class SlotCache {
   private LruMap cache;
   private static SlotCache instance;

   public static SlotCache getInstance() {
      if (instance == null) {
         instance = new SlotCache(6);
      }

      return instance;
   }

   private SlotCache(int size) {
      this.cache = new LruMap(6, true);
   }

   public final SelectableList getVenuePhotos(int id) {
      return (SelectableList)this.cache.get("v" + id);
   }

   public final void setVenuePhotos(int id, SelectableList list) {
      this.cache.put("v" + id, list);
   }

   public final SelectableList getChannelPhotos(int id) {
      return (SelectableList)this.cache.get("c" + id);
   }

   public final void setChannelPhotos(int id, SelectableList list) {
      this.cache.put("c" + id, list);
   }
}
