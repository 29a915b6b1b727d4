/*
 * Maps a Map to its values collection, so flatMapIterable emits each value separately.
 */
package unnamed;

import rx.functions.Func1;
import java.util.Map;

final class MapValuesFunc implements Func1 {
  private static final MapValuesFunc INSTANCE = new MapValuesFunc();

  private MapValuesFunc() {}

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object mapped) {
    return ((Map) mapped).values();
  }
}
