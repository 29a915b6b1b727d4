/*
 * Encodes 32-bit and 64-bit values into an existing byte array at an offset, in big-endian order.
 * checkRange runs before any byte is written, so a request that does not fit throws
 * IndexOutOfBoundsException and leaves the array unchanged.
 */
package unnamed;

public class BigEndianWriter {

    /**
     * Only the low 32 bits of value are stored, so 0x100000001L writes 00 00 00 01.
     */
    public static void writeUnsignedInt(byte[] bytes, int offset, long value) {
        checkRange(offset, bytes.length, 4);
        bytes[offset + 0] = (byte) ((value >> 24) & 0xff);
        bytes[offset + 1] = (byte) ((value >> 16) & 0xff);
        bytes[offset + 2] = (byte) ((value >> 8) & 0xff);
        bytes[offset + 3] = (byte) ((value >> 0) & 0xff);
    }

    public static void writeLong(byte[] bytes, int offset, long value) {
        checkRange(offset, bytes.length, 8);
        bytes[offset + 0] = (byte) ((value >> 56) & 0xff);
        bytes[offset + 1] = (byte) ((value >> 48) & 0xff);
        bytes[offset + 2] = (byte) ((value >> 40) & 0xff);
        bytes[offset + 3] = (byte) ((value >> 32) & 0xff);
        bytes[offset + 4] = (byte) ((value >> 24) & 0xff);
        bytes[offset + 5] = (byte) ((value >> 16) & 0xff);
        bytes[offset + 6] = (byte) ((value >> 8) & 0xff);
        bytes[offset + 7] = (byte) ((value >> 0) & 0xff);
    }

    /**
     * Rejects windows that run past the end: offset 6 with length 10 and size 8 fails because 6 +
     * 8 = 14 > 10.
     */
    private static void checkRange(int offset, int dataLength, int targetSize) {
        if (offset < 0 || offset > dataLength || offset + targetSize > dataLength) {
            throw new IndexOutOfBoundsException("offset: " + offset + " length: " + dataLength
                    + " dataLength: " + targetSize);
        }
    }

}
