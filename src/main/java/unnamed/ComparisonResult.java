/*
 * Builds a chained comparison that stops at the first difference. start() returns INITIAL; each
 * compare on it returns LESS or GREATER when the operands differ, or INITIAL again when they are
 * equal. LESS and GREATER are Constants that ignore every later comparison. Example:
 * start().compare(3, 3).compare(1, 2).compare(9, 0).toInt() gives -1.
 */
package unnamed;

public abstract class ComparisonResult {
    private static final ComparisonResult INITIAL = new ComparisonResult() {
        @Override
        public ComparisonResult compare(Comparable left, Comparable right) {
            // Uses only the sign of compareTo. A null left operand throws NullPointerException.
            return fromSign(left.compareTo(right));
        }

        @Override
        public ComparisonResult compare(long left, long right) {
            return fromSign(compareLongs(left, right));
        }

        @Override
        public ComparisonResult compareTrueFirst(boolean left, boolean right) {
            // The arguments are swapped. For left = true and right = false, compareBooleans(false,
            // true) returns -1, so true sorts first.
            return fromSign(compareBooleans(right, left));
        }

        @Override
        public ComparisonResult compareFalseFirst(boolean left, boolean right) {
            return fromSign(compareBooleans(left, right));
        }

        ComparisonResult fromSign(int sign) {
            // Equal operands return INITIAL, so the next comparison in the chain decides.
            return (sign < 0) ? LESS : ((sign > 0) ? GREATER : INITIAL);
        }

        @Override
        public int toInt() {
            return 0;
        }
    };
    private static final ComparisonResult LESS = new Constant(-1);
    private static final ComparisonResult GREATER = new Constant(1);

    public static ComparisonResult start() {
        return INITIAL;
    }

    public abstract ComparisonResult compare(Comparable<?> left, Comparable<?> right);

    public abstract ComparisonResult compare(long left, long right);

    public abstract ComparisonResult compareFalseFirst(boolean left, boolean right);

    public abstract ComparisonResult compareTrueFirst(boolean left, boolean right);

    public abstract int toInt();

    /**
     * The private constructor means the only subclasses are the ones nested here.
     */
    private ComparisonResult() {}

    private static int compareBooleans(boolean left, boolean right) {
        // false sorts before true: compareBooleans(false, true) is -1.
        return (left == right) ? 0 : (left ? 1 : -1);
    }

    private static int compareLongs(long left, long right) {
        return (left < right) ? -1 : ((left > right) ? 1 : 0);
    }

    static final class Constant extends ComparisonResult {
        final int value;

        Constant(int value) {
            super();
            this.value = value;
        }

        @Override
        public ComparisonResult compare(Comparable left, Comparable right) {
            return this;
        }

        @Override
        public ComparisonResult compare(long left, long right) {
            return this;
        }

        @Override
        public ComparisonResult compareFalseFirst(boolean left, boolean right) {
            return this;
        }

        @Override
        public ComparisonResult compareTrueFirst(boolean left, boolean right) {
            return this;
        }

        @Override
        public int toInt() {
            return value;
        }
    }
}
