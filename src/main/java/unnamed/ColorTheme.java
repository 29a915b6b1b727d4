/*
 * Fixed palette of app themes, each pairing a stable numeric id and a display title with two color
 * resources and a style resource. resolveId turns a stored id back into a theme, and colorGradient
 * reads the two colors through the app's resources.
 */
package unnamed;

import android.content.res.Resources;

import com.galtetor.app.App;

public enum ColorTheme {
  DEFAULT(3, "Default", R.color.primary, R.color.primary, R.style.MyTheme_Default),
  OCEAN(0, "Ocean", R.color.theme_ocean, R.color.theme_ocean_dark, R.style.MyTheme_Ocean),
  TWILIGHT(7, "Twilight", R.color.theme_twilight, R.color.theme_twilight_dark, R.style.MyTheme_Twilight),
  GRANITE(2, "Granite", R.color.theme_gray_light, R.color.theme_gray_dark, R.style.MyTheme_Granite),
  VIOLET(8, "Violet", R.color.theme_violet, R.color.theme_violet, R.style.MyTheme_Violet),
  BUBBLEGUM(10, "Bubblegum", R.color.theme_bubblegum, R.color.theme_bubblegum, R.style.MyTheme_Bubblegum),

  TOMATO(5, "Tomato", R.color.theme_tomato, R.color.theme_tomato, R.style.MyTheme_Tomato),
  SUNBURST(1, "Sunburst", R.color.theme_sunburst, R.color.theme_sunburst_dark, R.style.MyTheme_Sunburst),
  SMOKE(4, "Smoke", R.color.theme_smoke, R.color.theme_smoke, R.style.MyTheme_Smoke),
  MANTIS(6, "Mantis", R.color.theme_mantis, R.color.theme_mantis, R.style.MyTheme_Mantis),

  MINT(9, "Mint", R.color.theme_mint, R.color.theme_mint, R.style.MyTheme_Mint),
  SEA_BLUE(11, "Sea Blue", R.color.theme_sea_blue, R.color.theme_sea_blue, R.style.MyTheme_SeaBlue);

  /**
   * This is the persisted key, and it differs from ordinal(): OCEAN is declared second but has id
   * 0, so lookups must go through resolveId.
   */
  public final int id;
  public String title;
  public int mainColor;
  public int secondaryColor;
  public int style;


  ColorTheme(int id, String title, int mainColor, int secondaryColor, int style) {
    this.id = id;
    this.title = title;
    this.mainColor = mainColor;
    this.secondaryColor = secondaryColor;
    this.style = style;
  }

  /**
   * Returns [main, secondary] as resolved color values. Themes that pass the same resource twice,
   * such as VIOLET, give two equal entries.
   */
  public int[] colorGradient() {
    Resources res = App.getInstance().getResources();
    return new int[]{res.getColor(mainColor), res.getColor(secondaryColor)};
  }

  /**
   * Linear scan by id. An unknown id such as 12 falls back to DEFAULT rather than returning null.
   */
  public static ColorTheme resolveId(int id) {
    for (ColorTheme theme : ColorTheme.values()) {
      if (theme.id == id) {
        return theme;
      }
    }
    return ColorTheme.DEFAULT;
  }
}
