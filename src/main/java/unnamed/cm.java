/*
 * Declares an Activity subclass whose only state is a map from Class keys to objects, created
 * empty.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.util.SimpleArrayMap;

public class cm extends Activity {
  private SimpleArrayMap<Class<? extends Object>, Object> a_3 = new SimpleArrayMap<>();

}
