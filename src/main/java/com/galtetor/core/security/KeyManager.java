package com.galtetor.core.security;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtetor.app.App;
import com.galtetor.core.account.api.ApiException;
import com.galtetor.core.io.FileIO;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AccountStatus;
import unnamed.Analytics;
import unnamed.AnalyticsEvents;
import unnamed.Checks;
import unnamed.Exposed;
import unnamed.Digests;
import unnamed.HexCodec;
import unnamed.JsonConverter;
import unnamed.JsonConverterBuilder;
import unnamed.JsonName;
import unnamed.KeyType;
import unnamed.Logger;
import unnamed.RetryingTask;
import unnamed.TextEncoding;

/**
 * Reads the key through the given KeyReaders, generates a new one if none is found,
 * and persists it to the key files and to SharedPreferences.
 */
public class KeyManager
{
	private static final JsonConverter serializer = new JsonConverterBuilder().withOptions().withDefaults().build();

    private static final Charset CHARSET = TextEncoding.CHARSET;

	/**
	 * Locations the key file is written to. Immutable.
	 */
	private final List<File> keyFiles;

	/**
	 * The key loaded/generated/output
	 */
	private KeyFile keyFile;

	/**
	 * True while the constructor reads or generates the key.
	 */
	private boolean initializing;

	public KeyManager(Context context, List<KeyReader> keyReaders, File clientFilesPath)
			throws ApiException, KeyReader.AuthenticationRequiredException
	{
		Checks.notNull(context);
        Checks.notNull(keyReaders);
		Checks.check(keyReaders.size() > 0);
		Checks.notNull(clientFilesPath);

		this.initializing = true;

		// Set up KeyFile locations
		this.keyFiles = getKeyFileLocations(context, clientFilesPath);

		// Read KeyFiles
		this.keyFile = null;
		// Readers are tried in list order, and the first one that returns a non-null KeyFile wins.
		// The break below is reached only on success; null results and NoKeyException move on to
		// the next reader.
		for (final KeyReader reader : keyReaders)
		{
			try
			{
				// Each read runs as a RetryingTask configured with 10 and IOException.class. A
				// false result means this reader produced no key.
				boolean ret =
						new RetryingTask<Boolean>(10, IOException.class)
						{
							@Override
							public Boolean attempt() throws Throwable
							{
								keyFile = reader.read();
								return keyFile != null;
							}
						}.execute();
				if (!ret)
				{
					continue;
				}
				Logger.info("%s returned a key", reader.getClass().getName());
			}
			catch (KeyReader.NoKeyException k)
			{
				Logger.info("No keys for version %d detected.", reader.getVersion());
				continue;
			}
			catch (KeyReader.AuthenticationRequiredException | ApiException rethrow)
			{
				throw rethrow;
			}
			catch (Throwable e)
			{
				throw new IllegalStateException("Unexpected exception while trying to read keys!", e);
			}

			// Break since we found a key
			break;
		}

		// Generate that key if it doesn't exist
		{
			// A new key is generated only when no reader produced one. An account outside INITIAL
			// state with no key is an error, because generating a key there would replace the one
			// its data depends on.
			if (null == keyFile)
			{
				// Only an account in its initial state may be without a key
				if (App.getAccountManager().getStatus() != AccountStatus.INITIAL)
				{
					throw new IllegalStateException("No keys with a non-initial account");
				}

				// Generate a new key
				Logger.info("No keys found, generating a new one");
				keyFile = KeyManager.KeyFile.generate();
			}
			else
			{
				Logger.info("Found and loaded a key successfully!");
			}
		}

		this.initializing = false;

		// Persist the key into SharedPreferences and onto the filesystem
		persistToSharedPreferences(context);
		persistKeyFiles();
	}

	/**
	 * Persist keys to the filesystem so that they can be read by future processes.
	 */
	private void persistKeyFiles()
	{
		validateKey();
        final Analytics analytics = App.getAnalytics();

		// Write to the files
		Logger.info("Persisting key...");
		RetryingTask<Void> persist = new RetryingTask<Void>(5, IOException.class)
		{
			@Override
			public Void attempt() throws Throwable
			{
                byte[] keyBytes = serializeKeyFile(keyFile);
                byte[] keyHash = Digests.sha1(keyBytes);

				// The loop variable shadows the keyFile field, so the in-memory key is reached as
				// KeyManager.this.keyFile here. keyBytes and keyHash above were computed from the
				// field before the shadowing starts.
				for (File keyFile : keyFiles)
				{
					// Compare the file to the in-memory key and try to verify the key, skip on success!
					boolean skipKey = FileIO.exists(keyFile) && keyFile.length() > 0;
					if (skipKey)
					{
						// An existing, non-empty file counts as written only when its type id and
						// version match the in-memory key. A file from an older key version is
						// therefore overwritten.
						KeyFile outputKey = readKeyFile(keyFile);
						if (KeyManager.this.keyFile.getTypeId() != outputKey.getTypeId() ||
								KeyManager.this.keyFile.getVersion() != outputKey.getVersion())
						{
							skipKey = false;
						}
					}
					if (skipKey)
					{
						Logger.info("%s already written successfully, skipping.", keyFile.getAbsolutePath());
						continue;
					}

					// Try and write the file
					if (!FileIO.exists(keyFile))
					{
						// Create the parent directory for a new file
						FileUtils.ensureParentDirectory(keyFile);
					}
					// Write the key and make sure it is readable!
					if (!FileUtils.writeBytesToFile(keyFile, keyBytes) ||
							!Arrays.equals(Digests.sha1(FileUtils.readAllBytes(keyFile)), keyHash))
					{
						// Throwing IOException makes the RetryingTask run the whole loop again.
						// Locations already holding a matching file are skipped on the next pass.
						throw new IOException("Couldn't write file fully");
					}

					// Success
					Logger.info("%s written successfully.", keyFile.getAbsolutePath());
					analytics.track(AnalyticsEvents.sysKeymanagerKeyFileWritten, "file", keyFile.getAbsolutePath());
				}

				return null;
			}
		};

		try
		{
			persist.execute();
		}
		catch (Throwable throwable)
		{
		    // Any failure after the retries is rethrown as IllegalStateException, so a key that
		    // cannot be persisted aborts construction.
		    String traceMessage = "Could not persist key file! " + throwable.getMessage();
		    throw new IllegalStateException(traceMessage);
		}
	}

	/**
	 * Persist key to SharedPreferences for use next time.
	 */
	private void persistToSharedPreferences(Context context)
	{
		validateKey();

		// Write to SharedPreferences
		Logger.info("Persisting key into shared preferences...");

		// Checks that there is a good version of the file in SharedPreferences,
		// and skips this persist if so
		SharedPreferences prefs = context.getSharedPreferences("com.brivelor.safe.secmanager", Context.MODE_PRIVATE);
		// A rewrite happens when the stored key is absent or different, or when the stored hash
		// does not match it. The hash is taken over the encoded string, not the raw key bytes.
		// apply() commits asynchronously.
		String oldKey = prefs.getString("aec5a0aa33e25e4c9108939f6d6292c4507b045eAe", null);
		String oldHash = prefs.getString("a93af2123b5fc651bf52bf814a077ea464baa15a49", null);
		String newKey = HexCodec.toHex(keyFile.getKey());
		String newHash = Digests.sha1Hex(newKey.getBytes(TextEncoding.CHARSET));
		if (oldKey == null || !newKey.equals(oldKey) || !newHash.equals(oldHash))
		{
			Logger.info("Shared preferences contains no key or corrupt data, saving...");
			prefs
					.edit()
					.putString("aec5a0aa33e25e4c9108939f6d6292c4507b045eAe", newKey)
					.putString("a93af2123b5fc651bf52bf814a077ea464baa15a49", newHash)
					.apply();
		}
		else
		{
			Logger.info("Shared preferences contain valid data.");
		}
	}

	private void validateKey()
	{
		Checks.notNull(this.keyFile, "KeyFile is null");
		Checks.check(this.keyFile.getKey().length == 32, "Key is invalid!");
	}

	public final List<File> getKeyFiles() {
		return keyFiles;
	}

    /**
     * Retrieve this machine's KeyFile locations
     * @param context
     * @return The possible files (determined by filesystem)
     */
    public static List<File> getKeyFileLocations(Context context, File deletingFileStorage)
    {
        // Set up KeyFile locations
        final File externalRoot = context.getExternalFilesDir(null);
        final File internalRoot = context.getFilesDir();
        // The order is internal files dir, then external files dir, then the given path. The list
        // is unmodifiable, and getKeyFiles hands out this same list.
        return Collections.unmodifiableList(Arrays.asList(new File(internalRoot, ".key"), new File(externalRoot, ".key"), new File(deletingFileStorage, ".key")));
    }

	public byte[] getKey() {
		// A copy is returned so callers cannot alter the managed key. KeyFile.getKey itself
		// returns its internal array.
		return keyFile.getKey().clone();
	}

	/**
	 * Read a KeyFile from a File.
	 */
	public static KeyFile readKeyFile(File file) throws IOException
	{
		// Read in the json
		String json = new String(FileUtils.readBytes(file), CHARSET);

		// Deserialize and return it
		return serializer.fromJson(json, KeyFile.class);
	}

	public static byte[] serializeKeyFile(KeyFile keyFile)
	{
		return serializer.toJson(keyFile).getBytes(CHARSET);
	}

	// PUBLIC STRUCTS

	/**
	 * Versioned Key File, denoting a version and possible existence of data
	 */
	public static final class KeyFile
	{
		/**
		 * Key version
		 */
		@Exposed
		@JsonName(value = "version")
		private long mVersion;

		/**
		 * TypeID of this key
		 */
		@Exposed
		@JsonName(value = "type-id")
		private int mTypeID;

		/**
		 * Raw key; not serialized.
		 */
		private byte[] key;

		/**
		 * Encoded hash of the key
		 */
		@Exposed
		@JsonName(value = "hash")
		private String mKeyHash;

		/**
		 * Encoded enciphered key
		 */
		@Exposed
		@JsonName(value = "enciphered")
		private String mEncipheredKey;

		/**
		 * This no-argument constructor is used by the JSON converter when it deserializes a
		 * KeyFile.
		 */
		public KeyFile()
		{
		}

		/**
		 * Standard key constructor, parsing a bit of info into the defaults
		 */
		public KeyFile(KeyType type, byte[] key)
		{
			this();

			Checks.notNull(key, "Given key is null");
			// The key must be exactly 32 bytes, the same rule validateKey enforces. It is cloned,
			// so later changes to the caller's array do not reach this KeyFile.
			Checks.check(key.length == 32, "Bad key length! Given, " + key.length);
			Checks.notNull(type, "Given type is null");

			// New files always get the current version. persistKeyFiles compares versions, so
			// raising this value causes stored files to be rewritten.
			mVersion = getCurrentVersion();
			mTypeID = type.id();
			this.key = key.clone();
			mKeyHash = HexCodec.toHex(hash(this.key));
			mEncipheredKey = HexCodec.toHex(type.encipher(this.key));
		}

		/**
		 * Get the key for this KeyFile.
		 * Does not check the hash.
		 */
		public byte[] getKey()
		{
			return this.key;
		}

		/**
		 * Get the version of this KeyFile
		 */
		public long getVersion()
		{
			return this.mVersion;
		}

		/**
		 * Retrieve the enciphered key from this file.
		 */
		public byte[] getEncipheredKey()
		{
			return HexCodec.fromHex(mEncipheredKey);
		}

		/**
		 * Get the key hash from this file
		 */
		public byte[] getKeyHash()
		{
			return HexCodec.fromHex(mKeyHash);
		}

		/**
		 * Get the typeID of this key
		 */
		public int getTypeId()
		{
			return mTypeID;
		}

		/**
		 * Get the enumerated type of this key
		 */
		public KeyType getType()
		{
			return KeyType.fromId(mTypeID);
		}

		/**
		 * Set the enumerated type of this key.
		 * @param type
		 */
		public void setType(KeyType type)
		{
			mTypeID = type.id();
		}

		/**
		 * Generate a KeyFile with a random key in it
		 */
		public static KeyFile generate()
		{
			SecureRandom rnd = new SecureRandom();
			byte[] key = new byte[32];
			rnd.nextBytes(key);
			// Freshly generated keys are always of type ANONYMOUS.
			return new KeyFile(KeyType.ANONYMOUS, key);
		}

		/**
		 * Get the hash of the given key.
		 * @param key
		 */
		public static byte[] hash(byte[] key)
		{
			return Digests.sha1(key);
		}

		/**
		 * Get the latest key version
		 */
		public static long getCurrentVersion()
		{
			return 2;
		}
	}

	/**
	 * KeyFile Retrieval Interface.
	 */
	public interface KeyReader
	{
		/**
		 * Thrown if the key reader requires the user to be logged into their account
		 */
		class AuthenticationRequiredException extends RuntimeException
		{
			public AuthenticationRequiredException()
			{
				super("The key reader requires the user to be logged into their account");
			}
		}

		/**
		 * Thrown if your key reader doesn't find the keys that it is looking for.
		 */
		class NoKeyException extends Exception
		{
			public NoKeyException()
			{
				super("No key files were available to the key reader");
			}
		}

		/**
		 * Retrieve the version that this key reader retrieves.
		 */
		public long getVersion();

		/**
		 * Read the relevant KeyFile
		 */
		public KeyFile read() throws IOException, ApiException, NoKeyException, AuthenticationRequiredException;
	}
}
