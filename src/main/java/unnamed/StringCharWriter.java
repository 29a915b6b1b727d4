/*
 * Accumulates written characters in a StringBuilder. reset empties it and zeroes the inherited
 * position, and toString returns the collected text.
 */
package unnamed;

class StringCharWriter extends CharSink {
    StringBuilder buffer = new StringBuilder();

    void reset() {
        this.buffer.setLength(0);
        this.position = 0;
    }

    @Override
    void write(char c) {
        this.buffer.append(c);
    }

    @Override
    public String toString() {
        return this.buffer.toString();
    }
}
