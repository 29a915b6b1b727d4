/*
 * Gson adapter for Manifest2 in the form {"manifest_id": ..., "items": [...]}. The nested Factory
 * supplies it for Manifest2 and its subclasses. It uses the Gson that created it to handle each
 * ManifestItem, so the @SerializedName keys on ManifestItem apply.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ManifestTypeAdapter extends TypeAdapter<Manifest2> {
  private final Gson gson;

  ManifestTypeAdapter(Gson mGson) {
    gson = mGson;
  }

  @Override public void write(JsonWriter jsonWriter, Manifest2 manifest2) throws IOException {
    jsonWriter.beginObject();

    jsonWriter.name("manifest_id");
    jsonWriter.value(manifest2.manifestId.toString());

    jsonWriter.name("items");
    jsonWriter.beginArray();
    for (ManifestItem item : manifest2.items.values()) {
      // Items are written in the map's insertion order, one array element per distinct UUID.
      gson.toJson(item, ManifestItem.class, jsonWriter);
    }
    jsonWriter.endArray();
    jsonWriter.endObject();
  }

  @Override public Manifest2 read(JsonReader jsonReader) throws IOException {
    UUID manifestId = null;
    List<ManifestItem> items = null;

    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String name = jsonReader.nextName();
      if ("manifest_id".equals(name)) {
        String manId = jsonReader.nextString();
        manifestId = UUID.fromString(manId);
      } else if ("items".equals(name)) {
        // If a second items key appears, its list replaces the one read before.
        items = new ArrayList<>();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
          ManifestItem item = (ManifestItem) gson.fromJson(jsonReader, ManifestItem.class);
          items.add(item);
        }
        jsonReader.endArray();
      } else {
        // Any other top-level key fails the whole parse instead of being ignored.
        throw new JsonParseException("Invalid name: " + name);
      }
    }
    jsonReader.endObject();
    return new Manifest2(manifestId, items);
  }

  public static class Factory implements TypeAdapterFactory {
    @Override public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      if (Manifest2.class.isAssignableFrom(type.getRawType())) {
        return (TypeAdapter<T>) new ManifestTypeAdapter(gson);
      }
      // Returning null tells Gson to use its other factories for every other type.
      return null;
    }
  }
}
