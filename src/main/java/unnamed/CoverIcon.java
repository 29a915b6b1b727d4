/*
 * Fixed set of album cover icons, each pairing a stored string key with a drawable and a color;
 * from turns a stored key back into an icon.
 */
package unnamed;

public enum CoverIcon {
    DOCUMENTS("documents", R.drawable.ic_album_cover_documents, R.color.souffle_yellow),
    CARDS("cards", R.drawable.ic_album_cover_cards, R.color.souffle_yellow),
    GIFTS("gifts", R.drawable.ic_album_cover_gifts, R.color.aero_blue),
    HEALTH("health", R.drawable.ic_album_cover_health, R.color.deep_sea_blue),
    PERSON("person", R.drawable.ic_album_cover_person, R.color.salmon_red),
    PHOTOS("photos", R.drawable.ic_album_cover_photos, 2131689482),
    RECEIPTS("receipts", R.drawable.ic_album_cover_receipts, R.color.dusky_purple),
    VIDEOS("videos", R.drawable.ic_album_cover_videos, R.color.dusky_purple),
    FINANCIAL("financial", R.drawable.ic_album_cover_money, 2131689481);

    public final String key;
    public final int drawable;
    public final int color;

    CoverIcon(String key, int drawable, int color) {
        this.key = key;
        this.drawable = drawable;
        this.color = color;
    }

    /**
     * Any key that matches no icon, including null, returns PHOTOS; for example "money" gives
     * PHOTOS because FINANCIAL's key is "financial".
     */
    public static CoverIcon from(String key) {
        for (CoverIcon icon : values()) {
            if (icon.key.equals(key)) {
                return icon;
            }
        }

        return PHOTOS;
    }
}
