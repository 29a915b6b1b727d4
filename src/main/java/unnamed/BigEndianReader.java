/*
 * Decodes big-endian integers from byte arrays, with the most significant byte first. Each method
 * returns 0 instead of throwing when the array or the requested window is too short, so a 0 result
 * does not tell a real zero apart from short input.
 */
package unnamed;

public class BigEndianReader {

    public static int readInt(byte[] bytes) {
        if (bytes.length < 4) return 0;
        // Masking each byte with 0xff stops sign extension, so bytes 00 00 01 FF give 256 + 255 =
        // 511 rather than a negative value.
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 |
                (bytes[3] & 0xff);
    }

    public static long readUnsignedInt(byte[] bytes) {
        if (bytes.length < 4) return 0;
        // The 0xffffffffL mask keeps the top bit as magnitude, so bytes FF FF FF FF read as -1 by
        // readInt come out as 4294967295.
        return readInt(bytes) & 0xffffffffL;
    }

    public static long readUnsignedIntAt(byte[] bytes, int offset) {
        if (bytes.length < 4 || offset + 4 > bytes.length) return 0;
        return readIntAt(bytes, offset) & 0xffffffffL;
    }

    public static int readIntAt(byte[] bytes, int offset) {
        // Returns 0 when fewer than four bytes remain from offset to the end of the array.
        if (bytes.length < 4 || offset + 4 > bytes.length) return 0;
        return (bytes[offset + 0] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16 | (bytes[offset + 2] & 0xff) << 8 |
                (bytes[offset + 3] & 0xff);
    }

    public static long readLong(byte[] bytes) {
        if (bytes.length < 8) return 0;
        // Each byte is masked with 0xffL so that the shift happens in 64 bits, because an int
        // shifted by 32 or more would wrap.
        return (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40 |
                (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16 |
                (bytes[6] & 0xffL) << 8 | (bytes[7] & 0xffL);
    }

    public static long readLongAt(byte[] bytes, int offset) {
        if (bytes.length < 8 || offset + 8 > bytes.length) return 0;
        return (bytes[offset + 0] & 0xffL) << 56 | (bytes[offset + 1] & 0xffL) << 48
                | (bytes[offset + 2] & 0xffL) << 40 | (bytes[offset + 3] & 0xffL) << 32 |
                (bytes[offset + 4] & 0xffL) << 24 | (bytes[offset + 5] & 0xffL) << 16 |
                (bytes[offset + 6] & 0xffL) << 8 | (bytes[offset + 7] & 0xffL);
    }

}
