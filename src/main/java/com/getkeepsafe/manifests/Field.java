package com.getkeepsafe.manifests;

import com.getkeepsafe.manifests.converters.FieldConverter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An annotation to indicate that a property accessor should be tracked and updated
 * over the network.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface Field {
    /**
     * @return The key over the wire that indicates which field this is.
     */
    long key();

    /**
     * Whether or not field changes should be sent over the wire. Set this to false
     * if you want to store changes to disk but not propagate them over the network.
     */
    boolean sync() default true;

    /**
     * Whether or not to allow this field to be explicated to {@code null} over the
     * wire if a synchronized method yields an null value.
     */
    boolean synWhenNull() default true;

    /**
     * Whether or not this field's setter should trigger a sync with the server.
     */
    boolean triggerSyncOnChange() default false;

    /**
     * Defines a {@link FieldConverter} to use to serialize and deserialize
     * this field's value.
     */
    Class<? extends FieldConverter> converter() default FieldConverter.class;
}
