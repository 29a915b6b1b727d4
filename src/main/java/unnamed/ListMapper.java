/*
 * Shared stateless function that converts a List through ChunkedBlobUpload.fromList. The raw List
 * is passed on with no check on its element type.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import java.util.List;

public final class ListMapper implements Function {
  private static final ListMapper INSTANCE = new ListMapper();

  private ListMapper() {
    // Singleton
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.fromList((List) object);
  }
}
