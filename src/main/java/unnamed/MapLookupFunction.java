/*
 * Looks up each String key in the bound map and returns the value, which the Map contract makes
 * null for an absent key. Non-String input fails the cast.
 */
package unnamed;

import java.util.Map;

public final class MapLookupFunction implements Function {
  private final Map map;

  private MapLookupFunction(Map map) {
    this.map = map;
  }

  public static Function create(Map map) {
    return new MapLookupFunction(map);
  }

  @Override public Object call(Object object) {
    return map.get((String) object);
  }
}
