package unnamed;

import java.io.IOException;
import java.util.Arrays;

/**
 * Reads DER elements one after another from a byte array: an identifier byte, a length (short or
 * long form), then that many content bytes.
 */
class DerReader {
    private final byte[] data;
    private int position;

    public DerReader(byte[] data) {
        this.data = data;
    }

    public boolean hasNext() {
        return position < data.length;
    }

    public DerElement nextElement() throws IOException {
        if (position + 2 > data.length) {
            throw new IOException("Invalid DER: truncated element header");
        }
        int tag = data[position++] & 0xff;
        int length = data[position++] & 0xff;
        if ((length & 0x80) != 0) {
            // Long form: the low seven bits give the number of length bytes that follow.
            int count = length & 0x7f;
            if (count == 0 || count > 4 || position + count > data.length) {
                throw new IOException("Invalid DER: bad length");
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (data[position++] & 0xff);
            }
            if (length < 0) {
                throw new IOException("Invalid DER: bad length");
            }
        }
        if (length > data.length - position) {
            throw new IOException("Invalid DER: content runs past the end");
        }
        byte[] content = Arrays.copyOfRange(data, position, position + length);
        position += length;
        return new DerElement(tag, length, content);
    }
}
