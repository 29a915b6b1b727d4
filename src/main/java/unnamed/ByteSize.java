package unnamed;

/**
 * An amount of data, kept in bytes. Megabytes here are binary (1 MB = 1024 * 1024 bytes).
 */
public final class ByteSize implements Comparable<ByteSize> {
    private static final long BYTES_PER_MEGABYTE = 1024L * 1024L;

    private final long bytes;

    private ByteSize(long bytes) {
        this.bytes = bytes;
    }

    public static ByteSize ofBytes(long bytes) {
        return new ByteSize(bytes);
    }

    public static ByteSize ofMegabytes(long megabytes) {
        return new ByteSize(megabytes * BYTES_PER_MEGABYTE);
    }

    public long toBytes() {
        return bytes;
    }

    @Override
    public int compareTo(ByteSize other) {
        return Long.compare(bytes, other.bytes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteSize && ((ByteSize) o).bytes == bytes;
    }

    @Override
    public int hashCode() {
        return (int) (bytes ^ (bytes >>> 32));
    }

    @Override
    public String toString() {
        return bytes + " B";
    }
}
