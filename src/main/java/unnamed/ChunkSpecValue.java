/*
 * Concrete immutable ChunkSpec returned by ChunkSpec.create. It holds offset, length and hash and
 * compares them by value, so lists of chunks compare element by element in FileHashSpec.equals.
 */
package unnamed;

final class ChunkSpecValue extends ChunkSpec {
    private final long offset;
    private final int length;
    private final String hash;

    ChunkSpecValue(
            long offset,
            int length,
            String hash) {
        this.offset = offset;
        this.length = length;
        // Rejecting a null hash here lets equals and hashCode call methods on hash without their
        // own null checks.
        if (hash == null) {
            throw new NullPointerException("Null hash");
        }
        this.hash = hash;
    }

    @Override
    public long offset() {
        return offset;
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public String hash() {
        return hash;
    }

    @Override
    public String toString() {
        return "ChunkSpec{"
                + "offset=" + offset
                + ", length=" + length
                + ", hash=" + hash
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ChunkSpec and reads it through its accessors, so another subclass holding
        // the same offset, length and hash counts as equal.
        if (o instanceof ChunkSpec) {
            ChunkSpec that = (ChunkSpec) o;
            return (this.offset == that.offset())
                    && (this.length == that.length())
                    && (this.hash.equals(that.hash()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // The long offset is folded into the int by xoring its high and low 32 bits; the compound
        // assignment then keeps only the low 32 bits of the result.
        h ^= (offset >>> 32) ^ offset;
        h *= 1000003;
        h ^= length;
        h *= 1000003;
        h ^= hash.hashCode();
        return h;
    }
}
