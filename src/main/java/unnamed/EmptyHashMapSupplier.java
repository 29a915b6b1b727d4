/*
 * Shared stateless Supplier that returns a new, empty HashMap on every call, so no two callers get
 * the same map.
 */
package unnamed;

import java.util.HashMap;

public final class EmptyHashMapSupplier implements Supplier {
  private static final EmptyHashMapSupplier INSTANCE = new EmptyHashMapSupplier();

  private EmptyHashMapSupplier() {
  }

  public static Supplier getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call() {
    return new HashMap();
  }
}
