/*
 * One parsed DER element: the low five tag bits give the tag number, and bit 0x20 marks a
 * constructed element, whose content DerReader parses again. For example, tag 0x30 gives number 16
 * and is constructed; tag 0x02 is an INTEGER, read as signed two's-complement, so content 0xFF
 * gives -1.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;

class DerElement {
    protected final int tag;
    protected final int tagNumber;
    protected final int length;
    protected final byte[] content;

    public DerElement(int tag, int length, byte[] content) {
        this.tag = tag;
        this.tagNumber = tag & 0x1f;
        this.length = length;
        this.content = content;
    }

    public int getTagNumber() {
        return tagNumber;
    }

    public byte[] getContent() {
        return content;
    }

    public boolean isConstructed() {
        return (tag & 0x20) == 0x20;
    }

    public DerReader openConstructed() throws IOException {
        if (!isConstructed()) throw new IOException("Invalid DER: can't parse primitive entity");
        return new DerReader(content);
    }

    public BigInteger readInteger() throws IOException {
        if (tagNumber != 2) throw new IOException("Invalid DER: object is not integer, it is " + tagNumber);
        return new BigInteger(content);
    }
}
