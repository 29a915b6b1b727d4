package unnamed;

import com.getkeepsafe.manifests.DiskIO;
import com.getkeepsafe.manifests.ManifestRecord;
import com.getkeepsafe.manifests.RecordFactory;
import com.getkeepsafe.manifests.converters.Converter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stores all records of a manifest in one file: the list of every record's values (local-only
 * values included), encoded by the converter. Records are rebuilt through the record factory from
 * their type (field key 4).
 */
public class ManifestFileStore implements DiskIO {
    static final long KEY_TYPE = 4L;

    protected final File file;
    protected final RecordFactory recordFactory;
    protected final Converter converter;

    public ManifestFileStore(File file, RecordFactory recordFactory, Converter converter) {
        this.file = file;
        this.recordFactory = recordFactory;
        this.converter = converter;
    }

    /**
     * A missing file loads as an empty manifest.
     */
    @Override
    public Collection<ManifestRecord> load() {
        try {
            if (!file.exists()) {
                return Collections.emptyList();
            }
            return loadFrom(file);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read manifest " + file, e);
        }
    }

    /**
     * Records of a type the factory does not know are left out.
     */
    protected Collection<ManifestRecord> loadFrom(File source) throws IOException {
        byte[] data = Files.readAllBytes(source.toPath());
        if (data.length == 0) {
            return Collections.emptyList();
        }
        List<Map<Long, Object>> values = converter.toRecordsData(data);
        List<ManifestRecord> records = new ArrayList<>(values.size());
        for (Map<Long, Object> recordValues : values) {
            Object type = recordValues.get(KEY_TYPE);
            if (!(type instanceof Number)) {
                continue;
            }
            ManifestRecord record;
            try {
                record = recordFactory.create(((Number) type).intValue());
            } catch (IllegalArgumentException unknownType) {
                continue;
            }
            record.setValues(recordValues);
            records.add(record);
        }
        return records;
    }

    @Override
    public void save(Collection<ManifestRecord> records) {
        byte[] data = serialize(records, converter);
        if (data != null) {
            writeTo(data, file);
        }
    }

    /**
     * Encodes every record's full values. The collection is copied first, since the manifest may
     * change while this runs on another thread.
     */
    protected byte[] serialize(Collection<? extends ManifestRecord> records, Converter converter) {
        List<ManifestRecord> snapshot = new ArrayList<>(records);
        List<Map<Long, Object>> values = new ArrayList<>(snapshot.size());
        for (ManifestRecord record : snapshot) {
            values.add(record.getValues(false));
        }
        return converter.toBytes(values);
    }

    /**
     * Writes to a temporary file next to the target, syncs it and moves it over the target, so a
     * crash never leaves a half written manifest.
     */
    protected void writeTo(byte[] data, File target) {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IllegalStateException("Could not create directory " + parent);
        }
        File temp = new File(parent, target.getName() + ".tmp");
        try {
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(data);
                out.flush();
                out.getFD().sync();
            }
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            temp.delete();
            throw new IllegalStateException("Could not write manifest " + target, e);
        }
    }
}
