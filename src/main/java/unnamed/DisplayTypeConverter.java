package unnamed;

import com.getkeepsafe.manifests.converters.FieldConverter;

/**
 * Stores a ViewType as its int key; null maps to null in both directions.
 */
public class DisplayTypeConverter implements FieldConverter {
    @Override
    public Object toValue(final Object object) {
        return keyOf((ViewType) object);
    }

    @Override
    public Object fromValue(final Object object) {
        return object == null ? null : displayTypeOf(((Number) object).intValue());
    }

    public Integer keyOf(final ViewType type) {
        return type == null ? null : type.key;
    }

    public ViewType displayTypeOf(final Integer key) {
        return key == null ? null : ViewType.from(key);
    }

    public Integer convert(final ViewType type) {
        return keyOf(type);
    }

    public ViewType convert(final Integer key) {
        return displayTypeOf(key);
    }
}
