package unnamed;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes a Manifest2 as one object holding manifest_id and an items array.
 */
public class ManifestTypeAdapter extends bfa<Manifest2> {
  private final bem gson;

  ManifestTypeAdapter(bem mGson) {
    gson = mGson;
  }

  @Override public void a(bgk jsonWriter, Manifest2 manifest2) throws IOException {
    jsonWriter.d();

    jsonWriter.a("manifest_id");
    // manifestId must be non-null here or writing fails.
    jsonWriter.b(manifest2.manifestId.toString());

    jsonWriter.a("items");
    jsonWriter.b();
    // Items are written in map order, which is the order they were read.
    for (ManifestItem item : manifest2.items.values()) {
      gson.a(item, ManifestItem.class, jsonWriter);
    }
    jsonWriter.c();
    jsonWriter.e();
  }

  @Override public Manifest2 b(bgi jsonReader) throws IOException {
    UUID manifestId = null;
    List<ManifestItem> items = null;

    jsonReader.c();
    // Keys may come in either order; any other key fails the whole parse.
    while (jsonReader.e()) {
      String name = jsonReader.g();
      if ("manifest_id".equals(name)) {
        String manId = jsonReader.h();
        manifestId = UUID.fromString(manId);
      } else if ("items".equals(name)) {
        items = new ArrayList<>();
        jsonReader.a();
        while (jsonReader.e()) {
          ManifestItem item = (ManifestItem) gson.a(jsonReader, ManifestItem.class);
          items.add(item);
        }
        jsonReader.b();
      } else {
        throw new JsonParseException("Invalid name: " + name);
      }
    }
    jsonReader.d();
    // A missing manifest_id gives a null id. A missing items key passes null to Manifest2, which
    // iterates it.
    return new Manifest2(manifestId, items);
  }

  public static class Factory implements bfb {
    @Override public <T> bfa<T> a(bem gson, bgh<T> type) {
      if (Manifest2.class.isAssignableFrom(type.a())) {
        return (bfa<T>) new ManifestTypeAdapter(gson);
      }
      return null;
    }
  }
}
