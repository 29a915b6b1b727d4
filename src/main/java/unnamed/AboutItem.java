/*
 * Fixed entries for the about screen, each holding an int title and an optional subtitle.
 */
package unnamed;

public enum AboutItem {
  /**
   * The subtitle is formatted once, when the enum class loads; the other two entries pass null.
   */
  VERSION(2131297145, String.format("%s/%s (%s)", "Vaultly 8.0.1", 784, "familyvault")),
  PRIVACY_POLICY(2131296809, null),
  TERMS_OF_SERVICE(2131297012, null);

  public final int title;
  public final String subtitle;

  AboutItem(int title, String subtitle) {
    this.title = title;
    this.subtitle = subtitle;
  }
}
