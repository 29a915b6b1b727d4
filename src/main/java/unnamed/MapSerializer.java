package unnamed;

import com.getkeepsafe.manifests.converters.MsgPackConverter;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Packs plain Java values into MessagePack and back, in the manifests' record encoding
 * (MsgPackConverter). Every integer is read back as a Long and every floating point number as a
 * Double, so maps keyed by numbers come back keyed by Long.
 */
public final class MapSerializer {
    private MapSerializer() {
    }

    public static byte[] serialize(Map<?, ?> map) throws IOException {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        try {
            pack(packer, map);
            packer.flush();
            return packer.toByteArray();
        } finally {
            packer.close();
        }
    }

    public static void write(OutputStream out, Object value) throws IOException {
        MessagePacker packer = MessagePack.newDefaultPacker(out);
        pack(packer, value);
        // flush only: the caller owns the stream
        packer.flush();
    }

    public static Map<Long, Object> deserialize(byte[] data) throws IOException {
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data);
        try {
            return asMap(unpack(unpacker));
        } finally {
            unpacker.close();
        }
    }

    public static Map<Long, Object> deserialize(InputStream in) throws IOException {
        // The unpacker is not closed here, as that would close the caller's stream.
        return asMap(unpack(MessagePack.newDefaultUnpacker(in)));
    }

    /**
     * Reads a packed list of maps, as returned by the sync server.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<Long, Object>> read(byte[] data) throws IOException {
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data);
        try {
            Object value = unpack(unpacker);
            if (value != null && !(value instanceof List)) {
                throw new IOException("Expected a packed list, got " + value.getClass().getSimpleName());
            }
            return (List<Map<Long, Object>>) value;
        } finally {
            unpacker.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Object> asMap(Object value) throws IOException {
        if (value != null && !(value instanceof Map)) {
            throw new IOException("Expected a packed map, got " + value.getClass().getSimpleName());
        }
        return (Map<Long, Object>) value;
    }

    private static void pack(MessagePacker packer, Object value) throws IOException {
        try {
            MsgPackConverter.packValue(packer, value);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static Object unpack(MessageUnpacker unpacker) throws IOException {
        return MsgPackConverter.unpackValue(unpacker);
    }
}
