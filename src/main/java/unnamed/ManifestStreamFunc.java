/*
 * Adapts ManifestConverter.parseItems to a Func1, so SafeFiles.read can parse an opened manifest
 * stream into its items.
 */
package unnamed;

import rx.functions.Func1;
import java.io.InputStream;

final class ManifestStreamFunc implements Func1 {
  private static final ManifestStreamFunc INSTANCE = new ManifestStreamFunc();

  private ManifestStreamFunc() {}

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object inputStream) {
    return ManifestConverter.parseItems((InputStream) inputStream);
  }
}
