/*
 * Lists the ad categories, each carrying a tracking string and two int values.
 */
package unnamed;

public enum AdCategory {
    PRIVACY("privacy", 2131296332, 2130837803),
    FINANCIAL("financial", 2131296334, 2130837691),
    APPS("apps", 2131296330, 2130837802),
    GAMES("games", 2131296335, 2130837759),
    EDU("edu", 2131296333, 2130837812),
    DATING("dating", 2131296331, 2130837749);

    public final int title;
    public final int drawable;
    public final String trackValue;

    /**
     * Arguments arrive as trackValue, title, drawable, which differs from the field order, so new
     * constants must follow this parameter order.
     */
    AdCategory(String trackValue, int title, int drawable) {
        this.title = title;
        this.drawable = drawable;
        this.trackValue = trackValue;
    }
}
