/*
 * Builds the set of key file locations: each of the names .local, .anon and .oldkey is placed
 * under the given base directory, the app's external files directory and its internal files
 * directory. localFiles and anonFiles return read-only lists of one name's three locations in
 * lookup order.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Contains the filenames used for keys */
public class KeyPaths {
	public final File baseDir;
	public final File externalDir;
	public final File internalDir;
	public File localFile;
	public File localExternalFile;
	public File localInternalFile;
	public File anonFile;
	public File anonExternalFile;
	public File anonInternalFile;
	public File oldKeyFile;
	public File oldKeyExternalFile;
	public File oldKeyInternalFile;

	public KeyPaths(Context context, File baseDir) {
		this.baseDir = baseDir;
		// getExternalFilesDir can return null when shared storage is unavailable, and File(null,
		// name) then gives a bare relative path such as ".local".
		externalDir = context.getExternalFilesDir(null);
		internalDir = context.getFilesDir();
		localFile = new File(this.baseDir, ".local");
		localExternalFile = new File(externalDir, ".local");
		localInternalFile = new File(internalDir, ".local");
		anonFile = new File(this.baseDir, ".anon");
		anonExternalFile = new File(externalDir, ".anon");
		anonInternalFile = new File(internalDir, ".anon");
		oldKeyFile = new File(this.baseDir, ".oldkey");
		oldKeyExternalFile = new File(externalDir, ".oldkey");
		oldKeyInternalFile = new File(internalDir, ".oldkey");
	}

	public List<File> localFiles() {
		List<File> files = new ArrayList<>(3);
		// The order is internal, then external, then base, so a caller that takes the first
		// existing file, as LegacyKeyReader does, prefers internal storage.
		files.add(localInternalFile);
		files.add(localExternalFile);
		files.add(localFile);
		return Collections.unmodifiableList(files);
	}

	public List<File> anonFiles() {
		List<File> files = new ArrayList<>(3);
		files.add(anonInternalFile);
		files.add(anonExternalFile);
		files.add(anonFile);
		return Collections.unmodifiableList(files);
	}
}
