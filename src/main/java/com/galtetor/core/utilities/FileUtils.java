/*
 * Static helpers for file work: exporting an encrypted media item as a decrypted copy in public
 * storage, encrypting and decrypting whole files, writing and copying bytes with an fsync and a
 * size check afterwards, unpacking zip archives, and measuring, formatting and clearing storage.
 * Write paths usually create the parent directory through ensureParentDirectory first, then
 * compare a byte count against an expected size and throw IOException on a mismatch. exportMedia
 * chains hasEnoughSpace, ensureParentDirectory and decryptFile, and clearDirectory,
 * deleteDirectory and assertNotAppRoot work together so the app root is never emptied.
 */
package com.galtetor.core.utilities;

import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.crashlytics.android.Crashlytics;
import com.galtetor.app.App;
import com.galtetor.core.io.FileIO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.Checks;
import unnamed.DecryptingInputStream;
import unnamed.EncryptedFiles;
import unnamed.FileEncryptor;
import unnamed.Digests;
import unnamed.Logger;
import unnamed.MediaItem;
import unnamed.MediaVariant;
import unnamed.MimeTypes;
import unnamed.StreamUtils;

public class FileUtils {

    public static class InsufficientDiskSpaceException extends Exception {
        /**
         * The requested byte count is added to the message, e.g. reason "No space" with 2048 gives
         * "No space | Requested: 2048".
         */
        public InsufficientDiskSpaceException(String reason, long requested) {
            super(reason + " | Requested: " + requested);
        }
    }

    public static File exportMedia(MediaItem item) throws InsufficientDiskSpaceException, IOException {
        Logger.debug("Exporting media %s", item.getId());

        File encrypted = item.getFile(MediaVariant.ORIGINAL);
        // The free-space check uses the size of the encrypted original, not the decrypted length.
        long fileSize = encrypted.length();
        if (!hasEnoughSpace(fileSize)) {
            throw new InsufficientDiskSpaceException("Not enough disk space to export the file!", fileSize);
        }

        File destDir;
        // Images and videos go under DCIM/public, everything else under Documents/public; before
        // KitKat the Documents directory is looked up by its literal name.
        if (MimeTypes.isImage(item.getMimetype())
                || MimeTypes.isVideo(item.getMimetype())) {
            destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "public/");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "public/");
            } else {
                destDir = new File(Environment.getExternalStoragePublicDirectory("Documents"), "public/");
            }
        }

        File destinationFile = new File(destDir, item.getName());
        int uniqueIdentifier = 1;
        // Picks the first name not taken by prefixing a counter: if "a.jpg" exists the next try is
        // "1-a.jpg", then "2-a.jpg", and so on.
        while (destinationFile.exists()) {
            destinationFile = new File(destDir, uniqueIdentifier + "-" + item.getName());
            ++uniqueIdentifier;
        }
        Logger.debug("destinationFile = %s", destinationFile.getAbsolutePath());
        ensureParentDirectory(destinationFile);
        try {
            FileUtils.decryptFile(encrypted, destinationFile);
        } catch (Exception e) {
            Logger.debug("deleting destinationFile");
            // A failed decryption removes the partly written file before the exception is
            // rethrown, so no truncated export is left behind.
            destinationFile.delete();
            throw e;
        }

        int orientation = item.getExifOrientation();
        // Orientation is written back only for EXIF-capable types and non-negative values; a
        // failure here is only logged and the exported file is still returned.
        if (MimeTypes.supportsExif(item.getMimetype()) && orientation > -1) {
            try {
                ExifInterface exif = new ExifInterface(destinationFile.getAbsolutePath());
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                exif.saveAttributes();
            } catch (IOException e) {
                Logger.debug("Could not set EXIF attributes for %s", destinationFile.getAbsolutePath());
            }
        }

        return destinationFile;
    }

    public static void ensureParentDirectory(File file) {
        ensureDirectory(file.getParentFile());
    }

    /**
     * Throws IllegalArgumentException for null, e.g. when ensureParentDirectory is given a file
     * with no parent.
     */
    public static void ensureDirectory(File file) {
        if (file == null) {
            throw new IllegalArgumentException("Given a null file");
        }
        // mkdirs returns false when the directory already exists, so the isDirectory check accepts
        // that case; after five rounds without either test passing, IllegalStateException is
        // thrown.
        for (int i = 0; i < 5; i++) {
            // Should succeed if this is the case
            if (file.mkdirs()) {
                return;
            }
            // If this succeeds, everything is good
            if (file.isDirectory()) {
                return;
            }
        }
        throw new IllegalStateException("Failed to create directory " + file);
    }

    /**
     * Encrypt a file into another file path
     */
    public static long encryptFile(File plaintext, File ciphertext) throws IOException {
        return encryptFile(plaintext, ciphertext, null, null);
    }

    /**
     * Encrypt a file into another file path
     * @param messageDigest can be null
     * @param encryptStreamFactory can be null
     */
    public static long encryptFile(File plaintext, File ciphertext,
                           MessageDigest messageDigest, FileEncryptor.StreamFactory encryptStreamFactory) throws IOException {
        // Missing or empty sources are refused before any output file or parent directory is
        // created.
        if (!plaintext.exists()) {
            throw new FileNotFoundException("source file must exist");
        }
        long srcSize = plaintext.length();
        if (srcSize <= 0) {
            throw new IOException("source file must have data");
        }

        // Refuse to write a file onto itself
        final String plainPath = plaintext.getAbsolutePath();
        final String ciphPath = ciphertext.getAbsolutePath();
        // Paths are compared in absolute form, so "x" and "./x" style spellings that resolve to
        // the same absolute path are both caught.
        Checks.check(!plainPath.equals(ciphPath),
                "You cannot encrypt a file onto itself!");
        Checks.check(!plaintext.isDirectory(), "source is a directory!");
        Checks.check(!ciphertext.isDirectory(), "destination is a directory!");

        // Write everything to file from inputstream
        long copiedSize = 0;
        FileInputStream fileInputstream = null;
        try {
            FileUtils.ensureParentDirectory(ciphertext);
            fileInputstream = new FileInputStream(plaintext);
            copiedSize = StreamUtils.copyToFile(fileInputstream, ciphertext,
                    messageDigest, encryptStreamFactory);
            Logger.debug("Wrote %d bytes (%d expected)", copiedSize, srcSize);
            // The byte count returned by StreamUtils.copyToFile must equal the source length,
            // otherwise the call fails with IOException.
            if (copiedSize != srcSize) {
                throw new IOException("Could not fully encrypt file!");
            }
        } finally {
            StreamUtils.closeQuietly(fileInputstream);
        }

        return copiedSize;
    }

    /**
     * Decrypts without computing a digest.
     */
    public static long decryptFile(File source, File destination) throws IOException {
        return decryptFile(source, destination, null);
    }

    /**
     * If a digest is given it is updated with the decrypted bytes as they are written, so after
     * return it covers the plaintext.
     */
    public static long decryptFile(File source, File destination, MessageDigest digest) throws IOException {
        if (!source.exists()) {
            throw new FileNotFoundException("source file must exist");
        }
        if (source.length() <= 0) {
            throw new IOException("source file must have data");
        }

        // Refuse to write a file onto itself
        final String srcPath = source.getAbsolutePath();
        final String dstPath = destination.getAbsolutePath();
        Checks.check(! srcPath.equals(dstPath),
                "You cannot decrypt a file onto itself!");
        Checks.check(! source.isDirectory(), "source is a directory!");
        Checks.check(! destination.isDirectory(), "destination is a directory!");

        // Decrypt everything into the destination file
        long count = 0;
        // The expected plaintext length is taken from the encrypted source before opening it, and
        // the written count is checked against it only after flush and fsync.
        long expected = DecryptingInputStream.decryptedLength(source);
        DecryptingInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = EncryptedFiles.openEncryptedInput(source);
            outputStream = new FileOutputStream(destination);
            // Copies in 16 KiB chunks until read returns -1.
            byte[] buf = new byte[16 * 1024];
            int len;
            while ((len = inputStream.read(buf)) > -1) {
                if (digest != null) {
                    digest.update(buf, 0, len);
                }
                outputStream.write(buf, 0, len);
                count += len;
            }
            outputStream.flush();
            outputStream.getFD().sync();
            Logger.debug("Wrote %d bytes", count);
            if (count != expected) {
                throw new IOException("Couldn't write file fully! Expected " + expected + " wrote " + count);
            }
        } finally {
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(inputStream);
        }

        return count;
    }

    /**
     * Files over Integer.MAX_VALUE bytes are rejected because a Java array cannot hold them.
     */
    public static byte[] readBytes(File source) throws IOException {
        if (FileIO.getFileSize(source) > Integer.MAX_VALUE) {
            throw new IOException("Can't read a file larger than Integer.MAX_VALUE");
        }
        byte[] data;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(source);
            data = StreamUtils.readFully(inputStream);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return data;
    }

    /**
     * Turns any IOException from writeBytes into a logged false, so callers check the return value
     * instead of catching.
     */
    public static boolean writeBytesToFile(File outputFile, byte[] fileBytes) {
        try {
            // Overwrite file if it exists
            writeBytes(outputFile, fileBytes, false);
            return true;
        } catch (IOException e) {
            Logger.error("Couldn't write file %s, %s", outputFile.getAbsolutePath(), e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Write bytes to file, and fsync the file.
     * @param outputFile
     * @param sourceBytes
     * @param append
     * @throws IOException if the write fails or the file size doesn't match afterwards
     */
    private static void writeBytes(File outputFile, byte[] sourceBytes, boolean append) throws IOException {
        // Write everything to file from inputstream
        FileOutputStream outputStream = null;
        // When appending, the size before writing is remembered so only the growth is checked:
        // appending 20 bytes to a 100-byte file must leave 120 bytes. Without append the baseline
        // is 0, so the final size must equal the array length.
        long previousByteCount = 0L;
        if (append && FileIO.exists(outputFile)) {
            previousByteCount = FileIO.getFileSize(outputFile);
        }
        try {
            outputStream = new FileOutputStream(outputFile, append);
            outputStream.write(sourceBytes);
            outputStream.flush();
            // The descriptor is synced before the size is read, so the check looks at data flushed
            // to the file system.
            outputStream.getFD().sync();
            long newByteCount = FileIO.getFileSize(outputFile);
            if (newByteCount - previousByteCount != sourceBytes.length) {
                throw new IOException("Incorrect file size after fsync!");
            }
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Empty files count as absent; returns null when no listed file exists with content.
     */
    public static File firstExistingFile(List<File> files) throws IOException {
        for (File file : files) {
            if (FileIO.exists(file) && file.length() > 0) {
                Logger.debug("first existing: %s", file.getAbsolutePath());
                return file;
            }
        }
        return null;
    }

    /**
     * Null entries are skipped; the result is a new list, empty if nothing exists, in the input
     * order.
     */
    public static List<File> filterExistingFiles(List<File> files) {
        List<File> existingFiles = new ArrayList<>();
        for (File file : files) {
            if (file != null && file.exists()) {
                existingFiles.add(file);
            }
        }
        return existingFiles;
    }

    public static void unzip(File zipFile, File destinationDirectory) throws IOException {
        FileInputStream fileInputStream = null;
        ZipInputStream zipStream = null;

        try {
            fileInputStream = new FileInputStream(zipFile.getAbsolutePath());
            zipStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry = null;

            while ((zipEntry = zipStream.getNextEntry()) != null) {
                File destFile = new File(destinationDirectory, zipEntry.getName());

                // Reject entries that would land outside the destination directory
                String destRoot = destinationDirectory.getCanonicalPath();
                String destPath = destFile.getCanonicalPath();
                if (!destPath.equals(destRoot) && !destPath.startsWith(destRoot + File.separator)) {
                    throw new IOException("Zip entry outside of destination: " + zipEntry.getName());
                }

                // Make space for the new file
                if (zipEntry.isDirectory()) {
                    // Directory entries only create the directory; file entries get their parent
                    // created first since archives may omit directory entries.
                    ensureDirectory(destFile);
                } else {
                    ensureParentDirectory(destFile);

                    // Initiate output stream
                    FileOutputStream fileOutputStream = new FileOutputStream(destFile);
                    try {
                        // Write and close
                        if (!FileUtils.writeBytesToFile(destFile, StreamUtils.readFully(zipStream))) {
                            throw new IOException("Couldn't write zip entry " + zipEntry.getName());
                        }
                    } finally {
                        // Try to close file
                        StreamUtils.closeQuietly(fileOutputStream);
                    }

                    zipStream.closeEntry();
                }
            }

            // Close main stream
            zipStream.close();
        } finally {
            StreamUtils.closeQuietly(fileInputStream);
            StreamUtils.closeQuietly(zipStream);
        }
    }

    /**
     * Returns -1 when the path is missing or not a directory, and 0 for a directory whose listing
     * fails; subdirectories are summed recursively.
     */
    public static long directorySize(File dir) {
        if (!dir.exists() || !dir.isDirectory()) {
            return -1;
        }

        long result = 0;
        File[] fileList = dir.listFiles();
        if (fileList == null) {
            return result;
        }
        for (File aFile : fileList) {
            if (aFile.isDirectory()) {
                result += directorySize(aFile);
            } else {
                result += aFile.length();
            }
        }
        return result;
    }

    /**
     * Thresholds are strict, so exactly 1024 prints "1024 Bytes" while 1536 prints "1.5 KiB";
     * Locale.US keeps the dot as decimal separator.
     */
    public static String formatSizeBinary(long filesize) {
        if (filesize > 1073741824) {
            return String.format(Locale.US, "%.1f GiB", filesize / 1073741824.0);
        } else if (filesize > 1048576) {
            return String.format(Locale.US, "%.1f MiB", filesize / 1048576.0);
        } else if (filesize > 1024) {
            return String.format(Locale.US, "%.1f KiB", filesize / 1024.0);
        }
        return filesize + " Bytes";
    }

    /**
     * Same scheme in powers of 1000: 1500000 gives "1.5 MB" through formatMegabytes, and 1000
     * gives "1000 Bytes".
     */
    public static String formatSizeDecimal(long filesize) {
        if (filesize > 1000000000) {
            return String.format(Locale.US, "%.1f GB", filesize / 1000000000.0);
        } else if (filesize > 1000000) {
            return formatMegabytes(filesize);
        } else if (filesize > 1000) {
            return String.format(Locale.US, "%.1f KB", filesize / 1000.0);
        }

        return filesize + " Bytes";
    }

    public static String formatMegabytes(long filesize) {
        return String.format(Locale.US, "%.1f MB", filesize / 1000000.0);
    }

    /**
     * Returns the number of bytes copied
     */
    public static long copyFile(File sourceFile, File destFile) throws IOException {
        Checks.notNull(sourceFile, "sourceFile");
        Checks.notNull(destFile, "destFile");

        // The result of mkdirs is not checked; a missing parent surfaces as an exception from the
        // FileOutputStream.
        destFile.getParentFile().mkdirs();

        long written;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(destFile);
            written = StreamUtils.copy(in, out);

            // The copy is compared with the source length before the sync, so a short copy throws
            // without syncing.
            if (written != sourceFile.length()) {
                throw new IOException("Failed to copy all bytes: expected=" + sourceFile.length() + ", written=" + written);
            }

            out.flush();
            out.getFD().sync();
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }

        return written;
    }

    /**
     * Copies through channels in chunks of at most 16 MiB, advancing the position until transferTo
     * returns 0, then forces content and metadata to storage.
     */
    public static void fastCopyFile(File source, File destination) throws IOException {
        FileChannel in = null, out = null;
        try {
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(destination).getChannel();
            long pos = 0;
            while (true) {
                long n = in.transferTo(pos, 16 * 1024 * 1024, out);
                if (n <= 0) {
                    break;
                }
                pos += n;
            }
            out.force(true);
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    /**
     * Returns the hash of the file's contents.
     */
    public static byte[] readAllBytes(File file) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return Digests.sha1(in);
        } finally {
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Deletes the files and sub-directories in the given directory. It does NOT delete the given
     * directory.
     */
    public static void clearDirectory(File directory) {
        // Refuses to operate on the app root directory before anything is deleted.
        assertNotAppRoot(directory);
        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isFile()) {
                        child.delete();
                    } else if (child.isDirectory()) {
                        // Subdirectories are emptied first because File.delete removes a directory
                        // only when it is empty.
                        clearDirectory(child);
                        child.delete();
                    } else {
                        // Entries that are neither file nor directory are left in place and only
                        // reported to Crashlytics.
                        Crashlytics.logException(new IllegalStateException("neither file nor directory: " +
                                child.getAbsolutePath()));
                    }
                }
            }
        }
    }

    private static void assertNotAppRoot(File directory) {
        // Matches by absolute path against App.getGalteTorDirectory, and only when the argument is
        // an existing directory; the exception is logged to Crashlytics and then thrown.
        if (directory.isDirectory() && App.getGalteTorDirectory().getAbsolutePath().equals(directory.getAbsolutePath())) {
            UnsupportedOperationException exception = new UnsupportedOperationException("HOLY SHIT WHAT ARE YOU DOING");
            Crashlytics.logException(exception);
            StringWriter stringWriter = new StringWriter();
            exception.printStackTrace(new PrintWriter(stringWriter));
            throw exception;
        }
    }

    /**
     * Deletes the files and sub-directories in the given directory. It also deletes the given
     * directory.
     */
    public static void deleteDirectory(File directory) {
        // Emptied first, since the final delete cannot remove a non-empty directory.
        clearDirectory(directory);
        directory.delete();
    }

    public static boolean hasEnoughSpace(long size) {
        final long available = FileUtils.getAvailableStorageBytes();
        // Strictly greater, so a request equal to the free space is refused.
        return available > size;
    }

    public static long getAvailableStorageBytes() {
        // Measures the external storage volume; from API 18 the byte count is read directly, older
        // versions multiply available blocks by block size.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getAvailableBytes();
        } else {
            //noinspection deprecation
            long blockSize = stat.getBlockSize();
            //noinspection deprecation
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
    }
}
