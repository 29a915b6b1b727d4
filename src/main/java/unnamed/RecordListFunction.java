/*
 * Passes each incoming List, together with the bound record map, to
 * ChunkedBlobUpload.collectFromMap. The map is stored as given, not copied, so later changes to it
 * are seen by later calls.
 */
package unnamed;

import com.galtetor.core.manifests.io.ChunkedBlobUpload;

import java.util.List;
import java.util.Map;

public final class RecordListFunction implements Function {
  private final Map recordMap;

  private RecordListFunction(Map recordMap) {
    this.recordMap = recordMap;
  }

  public static Function create(Map recordMap) {
    return new RecordListFunction(recordMap);
  }

  @Override public Object call(Object object) {
    return ChunkedBlobUpload.collectFromMap(recordMap, (List) object);
  }
}
