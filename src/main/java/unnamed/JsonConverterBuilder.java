package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/**
 * Builds a {@link JsonConverter}. Fields are named by {@link JsonName} where present.
 */
public class JsonConverterBuilder {
    private final GsonBuilder builder = new GsonBuilder();
    private boolean exposedOnly;

    /**
     * Only fields marked {@link Exposed} are converted.
     */
    public JsonConverterBuilder withOptions() {
        exposedOnly = true;
        return this;
    }

    /**
     * Nulls are left out and HTML characters are written as they are.
     */
    public JsonConverterBuilder withDefaults() {
        builder.disableHtmlEscaping();
        return this;
    }

    public JsonConverter build() {
        builder.setFieldNamingStrategy((Field f) -> {
            JsonName name = f.getAnnotation(JsonName.class);
            return name != null ? name.value() : f.getName();
        });
        if (exposedOnly) {
            builder.setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Exposed.class) == null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            });
        }
        return new JsonConverter(builder.create());
    }
}
