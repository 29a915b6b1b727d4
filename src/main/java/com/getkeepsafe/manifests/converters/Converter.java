package com.getkeepsafe.manifests.converters;

import java.util.List;
import java.util.Map;

/**
 * Encodes record values (maps of field key to value) for disk and network.
 */
public interface Converter {
    byte[] toBytes(List<Map<Long, Object>> records);

    List<Map<Long, Object>> toRecordsData(byte[] data);

    byte[] recordToBytes(Map<Long, Object> record);

    Map<Long, Object> toSingleRecordData(byte[] data);
}
