package unnamed;

import org.msgpack.core.MessageFormat;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packs plain Java values into MessagePack and back. Maps, lists, strings, byte arrays, booleans,
 * integral numbers, floating point numbers and null are supported. Every integer is read back as a
 * Long and every floating point number as a Double, so maps keyed by numbers come back keyed by
 * Long.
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
        if (value == null) {
            packer.packNil();
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            packer.packMapHeader(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                pack(packer, entry.getKey());
                pack(packer, entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            packer.packArrayHeader(list.size());
            for (Object item : list) {
                pack(packer, item);
            }
        } else if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            packer.packArrayHeader(array.length);
            for (Object item : array) {
                pack(packer, item);
            }
        } else if (value instanceof String) {
            packer.packString((String) value);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            packer.packBinaryHeader(bytes.length);
            packer.writePayload(bytes);
        } else if (value instanceof Boolean) {
            packer.packBoolean((Boolean) value);
        } else if (value instanceof Float || value instanceof Double) {
            packer.packDouble(((Number) value).doubleValue());
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            packer.packLong(((Number) value).longValue());
        } else if (value instanceof Enum) {
            packer.packString(((Enum<?>) value).name());
        } else {
            throw new IOException("Cannot pack value of type " + value.getClass().getName());
        }
    }

    private static Object unpack(MessageUnpacker unpacker) throws IOException {
        MessageFormat format = unpacker.getNextFormat();
        switch (format.getValueType()) {
            case NIL:
                unpacker.unpackNil();
                return null;
            case BOOLEAN:
                return unpacker.unpackBoolean();
            case INTEGER:
                return unpacker.unpackLong();
            case FLOAT:
                return unpacker.unpackDouble();
            case STRING:
                return unpacker.unpackString();
            case BINARY: {
                byte[] bytes = new byte[unpacker.unpackBinaryHeader()];
                unpacker.readPayload(bytes);
                return bytes;
            }
            case ARRAY: {
                int size = unpacker.unpackArrayHeader();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(unpack(unpacker));
                }
                return list;
            }
            case MAP: {
                int size = unpacker.unpackMapHeader();
                Map<Object, Object> map = new HashMap<>(size);
                for (int i = 0; i < size; i++) {
                    Object key = unpack(unpacker);
                    map.put(key, unpack(unpacker));
                }
                return map;
            }
            default:
                throw new IOException("Unsupported packed value type " + format.getValueType());
        }
    }
}
