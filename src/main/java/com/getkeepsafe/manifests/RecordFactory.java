package com.getkeepsafe.manifests;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates the record implementations of one manifest class. The implementation for a manifest
 * class {@code Foo} is the class {@code Foo$$RecordFactory} in the same package; subclasses of
 * {@code Foo} use it as well.
 */
public abstract class RecordFactory {
    private static final Map<Class<?>, RecordFactory> FACTORIES = new ConcurrentHashMap<>();

    /**
     * @throws IllegalArgumentException for an unknown record type
     */
    public abstract <T extends ManifestRecord> T create(int type);

    /**
     * @throws IllegalArgumentException for a class this factory does not create
     */
    public abstract int typeOf(Class<? extends ManifestRecord> clazz);

    public <T extends ManifestRecord> T create(Class<T> clazz) {
        return create(typeOf(clazz));
    }

    public static RecordFactory factoryForClass(Class<? extends Manifest> manifestClass) {
        RecordFactory factory = FACTORIES.get(manifestClass);
        if (factory != null) {
            return factory;
        }

        for (Class<?> c = manifestClass; c != null && c != Manifest.class; c = c.getSuperclass()) {
            try {
                Class<?> factoryClass = Class.forName(c.getName() + "$$RecordFactory", true, c.getClassLoader());
                factory = (RecordFactory) factoryClass.getDeclaredConstructor().newInstance();
                FACTORIES.put(manifestClass, factory);
                return factory;
            } catch (ClassNotFoundException e) {
                // Try the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create record factory for " + c.getName(), e);
            }
        }

        throw new IllegalArgumentException("No record factory for " + manifestClass.getName());
    }
}
