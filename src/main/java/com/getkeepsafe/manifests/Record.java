package com.getkeepsafe.manifests;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an abstract {@link ManifestRecord} class whose implementation is stored in the given
 * manifest under the given type number.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Record {
    /**
     * The manifest class whose RecordFactory creates this record.
     */
    Class<? extends Manifest> manifest();

    /**
     * The record type over the wire (field key 4).
     */
    int type();

    /**
     * Whether records of this type are synchronized by default.
     */
    boolean syncable() default true;
}
