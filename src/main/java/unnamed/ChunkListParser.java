package unnamed;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the body of a record on the files server: a msgpack array of the hex SHA-1 hashes of the
 * blob's chunks, in file order (the form ChunkedBlobUpload.fromList writes).
 */
public final class ChunkListParser {

    private ChunkListParser() {
        // Static helpers only
    }

    /**
     * An empty or missing body is an empty list. A body that is not an array of strings throws.
     */
    public static List<String> parse(byte[] body) {
        if (body == null || body.length == 0) {
            return Collections.emptyList();
        }
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(body)) {
            int count = unpacker.unpackArrayHeader();
            List<String> hashes = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                hashes.add(unpacker.unpackString());
            }
            return hashes;
        } catch (IOException e) {
            throw new IllegalArgumentException("Malformed chunk list", e);
        }
    }
}
