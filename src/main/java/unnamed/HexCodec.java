package unnamed;

public final class HexCodec {
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHex(byte[] data) {
        Preconditions.checkNotNull(data);

        // Gives two lowercase digits per byte: {0x0A, 0xFF} gives "0aff".
        char[] result = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            byte b = data[i];
            result[j++] = HEX_DIGITS[(b & 0xF0) >>> 4];
            result[j++] = HEX_DIGITS[b & 0x0F];
        }

        return new String(result);
    }

    public static byte[] fromHex(String data) {
        return fromHex(data.toCharArray());
    }

    public static byte[] fromHex(char[] data) {
        Preconditions.checkNotNull(data, "data");
        // Odd lengths are rejected. A non-hex character throws, and the message names the
        // offending pair. Upper and lower case are both accepted.
        Preconditions.checkArgument((data.length & 0x01) == 0, "data is not hex-encoded");

        final byte[] result = new byte[data.length >> 1];
        for (int i = 0, j = 0; i < data.length; ) {
            int high = Character.digit(data[i++], 16);
            int low = Character.digit(data[i++], 16);

            if (high == -1 || low == -1) {
                throw new IllegalArgumentException(
                        "octet " + data[i - 2] + data[i - 1] + " is not valid hex");
            }

            result[j++] = (byte) (((high << 4) | low) & 0xFF);
        }

        return result;
    }
}
