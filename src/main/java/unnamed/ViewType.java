/*
 * Album display modes, each with a stored integer key and a toolbar icon; from maps a stored key
 * back and next cycles through the modes in declaration order.
 */
package unnamed;

public enum ViewType {
    GRID(0, R.drawable.ic_display_grid),
    LIST(1, R.drawable.ic_display_folder),
    TILES(2, R.drawable.ic_display_stagger);

    public final int key;
    public final int icon;

    ViewType(int key, int icon) {
        this.key = key;
        this.icon = icon;
    }

    /**
     * Returns null for an unknown key such as 3, so callers must handle it.
     */
    public static ViewType from(int key) {
        for (ViewType type : values()) {
            if (type.key == key) {
                return type;
            }
        }

        return null;
    }

    public static ViewType next(ViewType type) {
        ViewType[] values = values();
        // Wraps around, so TILES (ordinal 2) gives (2 + 1) % 3 = 0, which is GRID.
        int index = (type.ordinal() + 1) % values.length;

        return values[index];
    }
}
