package com.getkeepsafe.manifests.converters;

/**
 * Converts a field's value to what is stored and sent for it, and back.
 */
public interface FieldConverter {
    /**
     * The stored form of the field value.
     */
    Object toValue(Object object);

    /**
     * The field value of a stored form.
     */
    Object fromValue(Object object);
}
