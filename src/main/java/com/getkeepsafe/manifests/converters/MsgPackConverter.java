package com.getkeepsafe.manifests.converters;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessageFormat;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MessagePack encoding of record values. A record is a map of integer field keys; a list of
 * records is an array of such maps. Integers decode as Long, floating point as Double, raw
 * bytes as byte[], arrays as List and maps as Map.
 */
public class MsgPackConverter implements Converter {
    public static final MsgPackConverter INSTANCE = new MsgPackConverter();

    @Override
    public byte[] toBytes(List<Map<Long, Object>> records) {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packer.packArrayHeader(records.size());
            for (Map<Long, Object> record : records) {
                packValue(packer, record);
            }
            packer.flush();
            return packer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Could not encode records", e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Map<Long, Object>> toRecordsData(byte[] data) {
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data)) {
            int count = unpacker.unpackArrayHeader();
            List<Map<Long, Object>> records = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                records.add(toRecordMap(unpackValue(unpacker)));
            }
            return records;
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not decode records", e);
        }
    }

    @Override
    public byte[] recordToBytes(Map<Long, Object> record) {
        try (MessageBufferPacker packer = MessagePack.newDefaultBufferPacker()) {
            packValue(packer, record);
            packer.flush();
            return packer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Could not encode record", e);
        }
    }

    @Override
    public Map<Long, Object> toSingleRecordData(byte[] data) {
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data)) {
            return toRecordMap(unpackValue(unpacker));
        } catch (IOException e) {
            throw new IllegalArgumentException("Could not decode record", e);
        }
    }

    private static Map<Long, Object> toRecordMap(Object value) {
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Record data is not a map: " + value);
        }
        Map<?, ?> map = (Map<?, ?>) value;
        Map<Long, Object> record = new HashMap<>(map.size() * 2);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object key = entry.getKey();
            if (!(key instanceof Number)) {
                throw new IllegalArgumentException("Record field key is not a number: " + key);
            }
            record.put(((Number) key).longValue(), entry.getValue());
        }
        return record;
    }

    public static void packValue(MessagePacker packer, Object value) throws IOException {
        if (value == null) {
            packer.packNil();
        } else if (value instanceof String) {
            packer.packString((String) value);
        } else if (value instanceof Boolean) {
            packer.packBoolean((Boolean) value);
        } else if (value instanceof Double) {
            packer.packDouble((Double) value);
        } else if (value instanceof Float) {
            packer.packFloat((Float) value);
        } else if (value instanceof BigInteger) {
            packer.packBigInteger((BigInteger) value);
        } else if (value instanceof Number) {
            packer.packLong(((Number) value).longValue());
        } else if (value instanceof Character) {
            packer.packString(value.toString());
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            packer.packBinaryHeader(bytes.length);
            packer.writePayload(bytes);
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            packer.packMapHeader(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                packValue(packer, entry.getKey());
                packValue(packer, entry.getValue());
            }
        } else if (value instanceof Collection) {
            Collection<?> list = (Collection<?>) value;
            packer.packArrayHeader(list.size());
            for (Object item : list) {
                packValue(packer, item);
            }
        } else if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            packer.packArrayHeader(array.length);
            for (Object item : array) {
                packValue(packer, item);
            }
        } else if (value instanceof Enum) {
            packer.packString(((Enum<?>) value).name());
        } else {
            throw new IllegalArgumentException("Cannot encode value of " + value.getClass());
        }
    }

    public static Object unpackValue(MessageUnpacker unpacker) throws IOException {
        MessageFormat format = unpacker.getNextFormat();
        switch (format.getValueType()) {
            case NIL:
                unpacker.unpackNil();
                return null;
            case BOOLEAN:
                return unpacker.unpackBoolean();
            case INTEGER:
                if (format == MessageFormat.UINT64) {
                    BigInteger big = unpacker.unpackBigInteger();
                    return big.bitLength() < 64 ? (Object) big.longValue() : big;
                }
                return unpacker.unpackLong();
            case FLOAT:
                return unpacker.unpackDouble();
            case STRING:
                return unpacker.unpackString();
            case BINARY: {
                int length = unpacker.unpackBinaryHeader();
                return unpacker.readPayload(length);
            }
            case ARRAY: {
                int size = unpacker.unpackArrayHeader();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(unpackValue(unpacker));
                }
                return list;
            }
            case MAP: {
                int size = unpacker.unpackMapHeader();
                Map<Object, Object> map = new HashMap<>(size * 2);
                for (int i = 0; i < size; i++) {
                    Object key = unpackValue(unpacker);
                    map.put(key, unpackValue(unpacker));
                }
                return map;
            }
            case EXTENSION: {
                // Extension payloads carry no meaning for records; they are kept as raw bytes.
                int length = unpacker.unpackExtensionTypeHeader().getLength();
                return unpacker.readPayload(length);
            }
            default:
                throw new IOException("Unknown MessagePack format " + format);
        }
    }
}
