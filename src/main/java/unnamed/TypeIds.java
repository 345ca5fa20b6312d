package unnamed;

/**
 * Defines the various venue type IDs and accompanying utilities that translate
 * them to available resources.
 *
 */
public final class TypeIds {

  /**
   * Primary ID order.
   * @return a new array with the primary venue type order
   */
  public static int[] getPrimaryOrder() {
    // A new array is returned on each call, so callers may reorder it. The primary order includes
    // CAL; neither order includes READ.
    return new int[] {
        TypeIds.REST, TypeIds.BARS, TypeIds.ENTS, TypeIds.SHOP, TypeIds.POIS,
        TypeIds.CAFE, TypeIds.SVCS, TypeIds.ACCO, TypeIds.BODY, TypeIds.MEDI,
        TypeIds.CAL};
  }

  /**
   * Secondary ID order.
   * @return a new array with the secondary venue type order
   */
  public static int[] getSecondaryOrder() {
    return new int[] {
        TypeIds.REST, TypeIds.BARS, TypeIds.ENTS, TypeIds.SHOP, TypeIds.POIS,
        TypeIds.CAFE, TypeIds.ACCO, TypeIds.BODY, TypeIds.SVCS, TypeIds.MEDI};
  }

  /**
   * Create an available select venue list to use.
   * @return a selectable list with all available venue types
   */
  public static SelectableList buildCategoryList() {
    // The picker follows the secondary order, so CAL and READ are never offered in it.
    final int[] categories = getSecondaryOrder();
    final SelectableList vt = new SelectableList(categories.length);
    for (int i = 0; i < categories.length; i++) {
      final int category = categories[i];
      vt.addItem(new KeyValue(getCategoryName(category), category));
    }
    return vt;
  }

  /**
   * Restaurant.
   */
  public static final int REST = 0;

  /**
   * Bars, pubs, clubs, local.
   */
  public static final int BARS = REST + 1;

  /**
   * Entertainment.
   */
  public static final int ENTS = BARS + 1;

  /**
   * Shopping.
   */
  public static final int SHOP = ENTS + 1;

  /**
   * Points of Interests.
   */
  public static final int POIS = SHOP + 1;

  /**
   * Cafes.
   */
  public static final int CAFE = POIS + 1;

  /**
   * Hairdresser / Salon.
   */
  public static final int SVCS = CAFE + 1;

  /**
   * Hotel.
   */
  public static final int ACCO = SVCS + 1;

  /**
   * Body / Massage / Spa.
   */
  public static final int BODY = ACCO + 1;

  /**
   * Calendar / Events.
   */
  public static final int CAL = BODY + 1;

  /**
   * Read venue category.
   */
  public static final int READ = CAL + 1;

  /**
   * Healthcare / Medical.
   */
  public static final int MEDI = READ + 1;

  /**
   * Provide a name for the given venue type.
   * @param categoryId the category id to resolve
   * @return the name of the category to display
   */
  public static String getCategoryName(final int categoryId) {
    // Ids run 0 to 11 because each is the previous plus one: CAL is 9, READ 10, MEDI 11. Inserting
    // a constant shifts every later id and its icon file name.
    String name = null;
    switch (categoryId) {
      case BARS:
        name = Language.translate("vt.bars");
        break;
      case REST:
        name = Language.translate("vt.rest");
        break;
      case CAFE:
        name = Language.translate("vt.cafe");
        break;
      case SHOP:
        name = Language.translate("vt.shop");
        break;
      case POIS:
        name = Language.translate("vt.pois");
        break;
      case ENTS:
        name = Language.translate("vt.ents");
        break;
      case SVCS:
        name = Language.translate("vt.svcs");
        break;
      case ACCO:
        name = Language.translate("vt.acco");
        break;
      case BODY:
        name = Language.translate("vt.body");
        break;
      case READ:
        name = Language.translate("vt.read");
        break;
      case MEDI:
        name = Language.translate("vt.medi");
        break;
      case CAL:
        name = Language.translate("vt.cal");
        break;
      // -1 marks an instance whose category is not yet set.
      case -1: //handle instance not yet initialised
        name = "";
        break;
      // Unknown ids leave name null and are decided by the isMissing check below.
      default:
        break;
    }
    if (Language.isMissing(name)) {
      // An unresolved id is shown with its number, e.g. "Type not recognised (42)".
      return "Type not recognised (" + categoryId + ")";
    }
    return name;
  }

  /**
   * Provide a resource / icon for the given venue type.
   * @param categoryId the category id to resolve
   * @return the resource to use
   */
  public static DataHolder getCategoryIcon(final int categoryId) {
    // The icon name comes from the numeric id, e.g. MEDI (11) gives "vt11.png".
    final String name = "vt" + categoryId + ".png";
    return Skin.getResource(name);
  }
}
