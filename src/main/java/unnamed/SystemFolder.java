/*
 * Fixed set of built-in folders, each carrying a string key, a string id and resource values for
 * title, empty text, badge, scrim color and icon. A static block indexes every constant into two
 * maps so a folder can be looked up by key or by id.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum SystemFolder {
  MAIN(".main_folder", "4fa0c7e3-a91e-43de-9cc7-7d8d6cd8f14f", 2131296723, 2131296722, 2130837597, 2131689482, 2130837757),
  @Deprecated DOCUMENTS("documents", "3530a82a-2f4a-49b7-a3d3-6ab394a28b59", 2131296358, 2131296465, 2130837590, 2131689480, 2130837735),
  CARDS("cards", "7fb92f06-cba6-4ca2-9b29-c291268a1447", 2131296357, 2131296387, 2130837588, 2131689479, 2130837730),
  @Deprecated HEALTH("health", "1b23db9d-ddc8-45fd-a01b-4f5823fa4e96", 2131296360, 2131296603, 2130837594, 2131689584, 2130837750),
  TRASH(".trash", "2ed5bb83-3f7a-42c8-acc2-dfcb0385a493", 2131296363, 2131297020, 2130837599, 2131689650, 2130837734),
  RECEIPTS("receipts", "3a525b4f-0d08-45fa-b88d-b6648bf5a451", 2131296361, 2131296840, 2130837598, 2131689480, 2130837808),
  FINANCIAL("financial", "2ef986c8-1c84-11e6-9bce-ebfb659523bb", 2131296359, 2131296530, 2130837592, 2131689481, 2130837708),
  SIGNIFICANT_OTHER("person", "40cb6156-1c6f-11e6-9428-9f10356e30e2", 2131296362, 2131296963, 2130837594, 2131689483, 2130837746),
  VIDEOS("videos", "202c72b4-1c6f-11e6-a98d-037bfb7ecdab", 2131296364, 2131297146, 2130837601, 2131689484, 2130837824);

  private static final Map<String, SystemFolder> byId;
  private static final Map<String, SystemFolder> byKey;

  static {
    byId = new HashMap<>(SystemFolder.values().length);
    byKey = new HashMap<>(SystemFolder.values().length);

    for (SystemFolder folder : values()) {
      byId.put(folder.id, folder);
      byKey.put(folder.key, folder);
    }
  }

  public final String key;
  public final String id;
  public final int title;
  public final int emptyText;
  public final int badge;
  public final int scrimColor;
  public final int icon;

  SystemFolder(String key, String id, int title, int emptyText, int badge, int color, int icon) {
    this.key = key;
    this.id = id;
    this.title = title;
    this.emptyText = emptyText;
    this.badge = badge;
    // The constructor's color argument is stored as scrimColor.
    this.scrimColor = color;
    this.icon = icon;
  }

  public static SystemFolder fromKey(String key) {
    // HashMap lookup, so an unknown or null key yields null rather than throwing.
    return byKey.get(key);
  }

  public static SystemFolder fromId(String id) {
    // Same as fromKey, by id; callers must handle null for ids of ordinary folders.
    return byId.get(id);
  }
}
