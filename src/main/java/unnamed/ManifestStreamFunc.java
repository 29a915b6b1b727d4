package unnamed;

import java.io.InputStream;

final class ManifestStreamFunc implements dun {
  private static final ManifestStreamFunc INSTANCE = new ManifestStreamFunc();

  private ManifestStreamFunc() {}

  public static dun getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object inputStream) {
    return ManifestConverter.parseItems((InputStream) inputStream);
  }
}
