package unnamed;

import com.google.gson.Gson;

/**
 * Converts objects to and from JSON. Built by {@link JsonConverterBuilder}.
 */
public class JsonConverter {
    private final Gson gson;

    JsonConverter(Gson gson) {
        this.gson = gson;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
