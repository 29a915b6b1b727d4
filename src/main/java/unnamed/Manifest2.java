/*
 * Holds a manifest's id and its items, keyed by each item's UUID string.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Manifest2 {
    public UUID manifestId;
    public final Map<String, ManifestItem> items;

    public Manifest2(UUID manifestId, List<ManifestItem> itemsList) {
        this.manifestId = manifestId;
        // LinkedHashMap keeps JSON order; null entries are skipped, and a later item with the same
        // UUID replaces the earlier value but keeps its first position.
        this.items = new LinkedHashMap<>();
        for (ManifestItem item : itemsList) {
            if (item != null) {
                items.put(item.strUuid, item);
            }
        }
    }
}
