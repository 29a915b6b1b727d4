/*
 * Singleton empty case of Optional, shared by every type through Optional.absent(). isPresent is
 * false, get throws IllegalStateException, orNull2 gives null and or2 hands back its default.
 * Equality is identity, so only INSTANCE equals itself.
 */
package unnamed;

final class Absent extends Optional<Object> {
    static final Absent INSTANCE = new Absent();

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public Object get() {
        throw new IllegalStateException("value is absent");
    }

    @Override
    public Object or2(Object defaultValue) {
        // A null default is refused with NullPointerException rather than returned, as Present.or2
        // also does.
        return Preconditions.checkNotNull(defaultValue, "use orNull() instead of or(null)");
    }

    @Override
    public Object orNull2() {
        return null;
    }

    @Override
    public boolean equals(Object object) {
        return object == this;
    }

    @Override
    public int hashCode() {
        return 1502476572;
    }

    @Override
    public String toString() {
        return "Optional.absent()";
    }
}
