/*
 * Maps an icon type and state to a skin image file name and loads that resource through Skin.
 * Names are built as "ven", then a suffix for the type, then "On.png" or "Off.png"; unrecognised
 * types add no suffix, e.g. type 9 at state 0 gives "venOff.png".
 */
package unnamed;

public final class IconResolver {
   public static DataHolder getIcon(int type, int state) {
      return Skin.getResource(getIconName(type, state));
   }

   public static String getIconName(int type, int state) {
      String name = "ven";
      switch(type) {
      case 1:
         // For type 1 the state also picks the suffix: 1 and below (including 0 and negatives)
         // give "Fav", 2 gives "Wat", 3 gives "Nog" and higher states none, e.g. type 1 at state 4
         // gives "venOn.png".
         if (state <= 1) {
            name = (new StringBuffer()).append(name).append("Fav").toString();
            break;
         }
         if (state == 2) {
            name = (new StringBuffer()).append(name).append("Wat").toString();
            break;
         }
         if (state == 3) {
            name = (new StringBuffer()).append(name).append("Nog").toString();
         }
         break;
      case 2:
         name = (new StringBuffer()).append(name).append("Chk").toString();
         break;
      case 3:
         name = (new StringBuffer()).append(name).append("Img").toString();
         break;
      case 4:
         name = (new StringBuffer()).append(name).append("Chn").toString();
         break;
      case 5:
         name = (new StringBuffer()).append(name).append("Lbk").toString();
         break;
      // Type 6 shares the "Wat" suffix with type 1 at state 2, so both resolve to "venWatOn.png"
      // when on.
      case 6:
         name = (new StringBuffer()).append(name).append("Wat").toString();
         break;
      case 7:
         name = (new StringBuffer()).append(name).append("Pop").toString();
         break;
      case 8:
         name = (new StringBuffer()).append(name).append("Map").toString();
         break;
      default:
         break;
      }

      String fileName;
      // Any state of 1 or more counts as on, e.g. type 2 at state 0 gives "venChkOff.png" and at
      // state 5 gives "venChkOn.png".
      if (state >= 1) {
         fileName = (new StringBuffer()).append(name).append("On.png").toString();
      } else {
         fileName = (new StringBuffer()).append(name).append("Off.png").toString();
      }
      return fileName;
   }
}
