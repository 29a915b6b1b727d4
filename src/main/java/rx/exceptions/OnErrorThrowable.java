/*
 * Attaches the value that was being emitted when onNext failed to the failing throwable.
 * attachValue adds an OnNextValue as a cause unless the root cause already carries that value. The
 * OnNextValue message renders the value in a fixed order of type checks.
 */
package rx.exceptions;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import unnamed.ErrorPlugins;
import unnamed.ThrowableUtils;

public final class OnErrorThrowable extends RuntimeException {
    public static Throwable attachValue(Throwable t, Object value) {
        // A null throwable is replaced by a new NullPointerException, so a value can still be
        // attached and returned.
        if (t == null) {
            t = new NullPointerException();
        }

        Throwable c = ThrowableUtils.getRootCause(t);
        // Adding is skipped only when the root cause is an OnNextValue holding this same object by
        // reference.
        if (!(c instanceof OnNextValue) || ((OnNextValue) c).getValue() != value) {
            OnNextValue ove = new OnNextValue(value);
            ThrowableUtils.addCause(t, ove);
        }

        return t;
    }

    public static class OnNextValue extends RuntimeException {

        private final Object value;

        public OnNextValue(Object value) {
            super("OnError while emitting onNext value: " + describeValue(value));

            Object localValue = value;

            // A non-serializable value is stored as its String.valueOf text, or as the message of
            // whatever that call throws.
            if (!(localValue instanceof Serializable)) {
                try {
                    localValue = String.valueOf(localValue);
                } catch (Throwable ex) {
                    localValue = ex.getMessage();
                }
            }
            this.value = localValue;
        }

        public Object getValue() {
            return value;
        }

        /** Renders a value for the error message. */
        static String describeValue(Object value) {
            // The checks run in order: null, boxed primitives, String, Enum, the plugin handler,
            // then the class name. For example, Integer 5 renders as 5, and an ArrayList for which
            // the handler returns null renders as java.util.ArrayList.class.
            if (value == null) {
                return "null";
            }
            if (SupportedTypes.supportedTypes.contains(value.getClass())) {
                return value.toString();
            }
            if (value instanceof String) {
                return (String) value;
            }
            if (value instanceof Enum) {
                return ((Enum<?>) value).name();
            }
            String result = ErrorPlugins.getInstance().getErrorHandler().renderValue(value);
            if (result != null) {
                return result;
            }
            return value.getClass().getName() + ".class";
        }

        static final class SupportedTypes {
            static final Set<Class<?>> supportedTypes = buildSupportedTypes();

            private static Set<Class<?>> buildSupportedTypes() {
                Set<Class<?>> set = new HashSet<Class<?>>();

                set.add(Boolean.class);
                set.add(Character.class);
                set.add(Byte.class);
                set.add(Short.class);
                set.add(Integer.class);
                set.add(Long.class);
                set.add(Float.class);
                set.add(Double.class);

                return set;
            }
        }
    }
}
