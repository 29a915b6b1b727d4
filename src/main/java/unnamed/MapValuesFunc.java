package unnamed;

import java.util.Map;

final class MapValuesFunc implements dun {
  private static final MapValuesFunc INSTANCE = new MapValuesFunc();

  private MapValuesFunc() {}

  public static dun getInstance() {
    return INSTANCE;
  }

  /**
   * Returns the map's values view, so each location group is handled separately.
   */
  @Override public Object call(Object mapped) {
    return ((Map) mapped).values();
  }
}
