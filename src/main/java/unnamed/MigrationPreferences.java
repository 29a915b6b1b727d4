/*
 * Records one-time migration flags per account in the default preferences, with the account id
 * appended to each key. Most flags are stored as the time they were set and read as set when that
 * value is positive; clearing writes 0. Two differ: the non-incremental sync flag stores 1 or -1,
 * and the file-creation marker stores a doubled timestamp that the reader compares against a
 * doubled argument.
 */
package unnamed;

import android.content.Context;

public class MigrationPreferences extends BasePreferences {
	public MigrationPreferences(Context context) {
		super(context);
	}

	public boolean isManifestV3Migration2(String accountId) {
		return getPrefs().getLong("MANIFEST_V3_MIGRATION_2_TIMESTAMP_" + accountId, 0) > 0;
	}

	public void setManifestV3Migration2(String accountId, boolean isMigrated) {
		// True stores the current time and false stores 0, so the matching getter returns false
		// after clearing.
		getEditor().putLong("MANIFEST_V3_MIGRATION_2_TIMESTAMP_" + accountId, isMigrated ? System.currentTimeMillis() : 0).apply();
	}

	public boolean isPreManifestV3Migration(String accountId) {
		return getPrefs().getLong("PRE_MANIFEST_V3_MIGRATION_TIMESTAMP_" + accountId, 0) > 0;
	}

	public void setPreManifestV3Migration(String accountId, boolean isMigrated) {
		getEditor().putLong("PRE_MANIFEST_V3_MIGRATION_TIMESTAMP_" + accountId, isMigrated ? System.currentTimeMillis() : 0).apply();
	}

	public boolean isManifestV3MigrationOrderDix(String accountId) {
		return getPrefs().getLong("MANIFEST_V3_MIGRATION_ORDER_DIX_TIMESTAMP_" + accountId, 0) > 0;
	}

	public void setManifestV3MigrationOrderDix(String accountId, boolean isMigrated) {
		getEditor().putLong("MANIFEST_V3_MIGRATION_ORDER_DIX_TIMESTAMP_" + accountId, isMigrated ? System.currentTimeMillis() : 0).apply();
	}

	public boolean isMimetypeDetection(String accountId) {
		return getPrefs().getLong("MIMETYPE_DETECTION_" + accountId, 0) > 0;
	}

	public void setMimetypeDetection(String accountId, boolean isMigrated) {
		getEditor().putLong("MIMETYPE_DETECTION_" + accountId, isMigrated ? System.currentTimeMillis() : 0).apply();
	}

	public boolean isLegacyBackupRestore(String accountId) {
		return getPrefs().getLong("LEGACY_BACKUP_RESTORE_" + accountId, 0) > 0;
	}

	public void setLegacyBackupRestore(String accountId, boolean isMigrated) {
		getEditor().putLong("LEGACY_BACKUP_RESTORE_" + accountId, isMigrated ? System.currentTimeMillis() : 0).apply();
	}

	public boolean isNonIncrementalSync(String accountId) {
		long triggerVersion = getPrefs().getLong("NON_INCREMENTAL_SYNC_" + accountId, 0);
		// Only values from 1 to 711 count as set; the setter writes 1 or -1, so the result is true
		// or false, and an unset key reads 0, which is false.
		return triggerVersion > 0 && triggerVersion < 712L;
	}

	public void setNonIncrementalSync(String accountId, boolean isFlagSet) {
		getEditor().putLong("NON_INCREMENTAL_SYNC_" + accountId, isFlagSet ? 1 : -1).apply();
	}

	public boolean isReverifyRecordsBase(String accountId) {
		// Compared with a fixed constant rather than 0, so only stored values above that constant
		// count as set; setting true stores the current time.
		return getPrefs().getLong("REVERIFY_RECORDS_BASE_" + accountId, 0) > 1476206464000L;
	}

	public void setReverifyRecordsBase(String accountId, boolean isMigrated) {
		getEditor().putLong("REVERIFY_RECORDS_BASE_" + accountId, isMigrated ? System.currentTimeMillis() : 0).apply();
	}

	/**
	 * This preference stores twice the given timestamp.
	 */
	public boolean isReverifyFileCreationAfter(long time) {
		// For example, after setReverifyFileCreation(100) the store holds 200; time 99 compares
		// 200 > 198, which is true, and time 100 gives false, so the check passes only when the
		// stored timestamp is strictly later.
		return getPrefs().getLong("REVERIFY_FILE_CREATION_MS",  0) > (2 * time);
	}

	public void setReverifyFileCreation(long timestamp) {
		// Doubling overflows a long for timestamps above Long.MAX_VALUE / 2.
		getEditor().putLong("REVERIFY_FILE_CREATION_MS", 2 * timestamp).apply();
	}
}
