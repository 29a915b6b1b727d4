package unnamed;

import android.app.Activity;

/**
 * Activity with a single field, a_3, and no overridden lifecycle methods.
 */
public class cm extends Activity {
  private fh<Class<? extends Object>, Object> a_3 = new fh<>();

}
