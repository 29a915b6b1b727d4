/*
 * Reads keys from existing key files. If a .local file exists it is used, else a .anon file, and
 * with neither NoKeyException is thrown. A local file's bytes are decrypted remotely by the
 * account manager, while an anon file is decrypted with the Crypto secret. Either result is JSON
 * holding a 64-character hex "key", which becomes a KeyFile tagged ACCOUNT or ANONYMOUS.
 */
package unnamed;

import android.content.Context;

import com.galtetor.app.App;
import com.galtetor.core.account.api.ApiException;
import com.galtetor.core.io.Crypto;
import com.galtetor.core.security.KeyManager;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static unnamed.AnalyticsEvents.sysAccountApiError;
import static unnamed.AnalyticsEvents.sysKeyReaderAuthRequired;
import static unnamed.AnalyticsEvents.sysKeyReaderFoundLegacyKey;
import static unnamed.AnalyticsEvents.sysKeyReaderNoKey;
import static unnamed.Checks.checkNotNull;

/** Reads keys stored on the filesystem, deciphering local keys through the account */
public class LegacyKeyReader implements KeyManager.KeyReader {

	private final AccountManager2 accountManager;
	private final KeyPaths keyPaths;

	/**
	 * The arguments are null-checked before KeyPaths is built, because KeyPaths queries the
	 * context for its directories.
	 */
	public LegacyKeyReader(Context context, AccountManager2 accountManager, File baseDir) {
		checkNotNull(accountManager);
		checkNotNull(baseDir);
		checkNotNull(context);
		this.accountManager = accountManager;
		this.keyPaths = new KeyPaths(context, baseDir);
	}


	@Override
	public KeyManager.KeyFile read() throws IOException, ApiException, KeyManager.KeyReader.NoKeyException, KeyManager.KeyReader.AuthenticationRequiredException {
		AnalyticsHub analytics = App.getAnalytics();
		KeyManager.KeyFile keyFile;

		// Both lookups run before the choice is made, and a local key wins even when an anon key
		// also exists.
		File localFile = FileUtils.firstExistingFile(keyPaths.localFiles());
		File anonFile = FileUtils.firstExistingFile(keyPaths.anonFiles());

		if (localFile != null) {
			Logger.info("Found local key, attempting to read...");
			analytics.track(sysKeyReaderFoundLegacyKey, typeInfo("local"));
			keyFile = readLocalKey(localFile);
		} else if (anonFile != null) {
			Logger.info("Found anonymous key, attempting to read...");
			analytics.track(sysKeyReaderFoundLegacyKey, typeInfo("anon"));
			keyFile = readAnonKey(anonFile);
		} else {
			analytics.track(sysKeyReaderNoKey, reasonInfo("No key files"));
			throw new NoKeyException();
		}

		return keyFile;
	}

	/**
	 * A verified account is required before the file is even opened. The file is read once,
	 * outside the retry, so retries only repeat the remote decryption. A missing file propagates
	 * as FileNotFoundException, and a read error becomes IllegalStateException.
	 */
	private KeyManager.KeyFile readLocalKey(final File keyFile) throws AuthenticationRequiredException, FileNotFoundException {
		final AnalyticsHub analytics = App.getAnalytics();
		if (!accountManager.hasVerifiedAccount()) {
			analytics.track(sysKeyReaderAuthRequired, reasonInfo("Local key type, not logged in"));
			throw new AuthenticationRequiredException();
		}
		FileInputStream input = new FileInputStream(keyFile);
		final byte[] encrypted;
		try {
			encrypted = IoUtils.toByteArray(input);
		} catch (IOException e) {
			throw new IllegalStateException("Could not read local key!", e);
		} finally {
			IoUtils.closeQuietly(input);
		}

		RetryingTask<KeyManager.KeyFile> task = new RetryingTask<KeyManager.KeyFile>(5, IOException.class) {
			@Override
			public KeyManager.KeyFile attempt() throws Throwable {
				byte[] unencrypted;
				try {
					unencrypted = accountManager.decryptData2(encrypted);
				} catch (ApiException e) {
					// A 400 from the server is turned into AuthenticationRequiredException inside
					// the attempt. If execute surfaces it, the catch below rethrows it unwrapped
					// rather than as IllegalStateException.
					if (e.getStatusCode() == 400) {
						throw new AuthenticationRequiredException();
					} else {
						throw e;
					}
				}
				LegacyKeyFile localKey =
						JsonSupport.getGson().fromJson(new String(unencrypted, TextEncoding.CHARSET),
						LegacyKeyFile.class);
				// A key that is not exactly 64 characters long is tracked and rejected as corrupt
				// before any hex decoding takes place.
				if (localKey.getPKey().length() != 64) {
					analytics.track(sysKeyReaderNoKey, reasonInfo("key is not 64 in length"));
					throw new IllegalArgumentException("Corrupt local key, length not 64, is" + localKey.getPKey().length());
				}

				Logger.info("Read local key");
				return new com.galtetor.core.security.KeyManager.KeyFile(KeyType.ACCOUNT, HexCodec.fromHex(localKey.getPKey()));
			}

			// The task lists only IOException as its retry type, so this override explicitly
			// retries a retryable ApiException. A non-retryable one is not retried and its status
			// code is tracked.
			@Override
			protected boolean shouldRetry(Throwable throwable) {
				// An api exception is only retried when it is a retryable one
				boolean shouldRetry = false;
				if (throwable instanceof ApiException) {
					if (((ApiException) throwable).isRetryable()) {
						shouldRetry = true;
					} else {
						analytics.track(sysAccountApiError, "code", ((ApiException) throwable).getStatusCode());
					}
				} else {
					shouldRetry = super.shouldRetry(throwable);
				}
				return shouldRetry;
			}
		};

		try {
			return task.execute();
		} catch (AuthenticationRequiredException e) {
			throw e;
		} catch (Throwable throwable) {
			analytics.track(sysKeyReaderNoKey, reasonInfo(throwable.getMessage()));
			throw new IllegalStateException("Could not read local key!", throwable);
		}
	}

	/**
	 * No account is needed to read this file. The type given to the result depends on the account
	 * state at read time: ACCOUNT when a verified account exists, otherwise ANONYMOUS.
	 */
	private KeyManager.KeyFile readAnonKey(final File keyFile) {
		final AnalyticsHub analytics = App.getAnalytics();
		final byte[] secretKey = new byte[32];
		Crypto.getKey(secretKey);

		RetryingTask<KeyManager.KeyFile> task = new RetryingTask<KeyManager.KeyFile>(5, IOException.class) {
			@Override
			public KeyManager.KeyFile attempt() throws Throwable {
				DecryptingInputStream input = null;
				try {
					// The file is reopened on each attempt, so a retry after an IOException starts
					// reading from the beginning.
					input = new DecryptingInputStream(new FileInputStream(keyFile), secretKey, 0);
					String fromJson = new String(IoUtils.toByteArray(input), TextEncoding.CHARSET);
					LegacyKeyFile anonKey =
							JsonSupport.getGson().fromJson(fromJson, LegacyKeyFile.class);
					if (anonKey.getPKey().length() != 64) {
						analytics.track(sysKeyReaderNoKey, reasonInfo("key is not 64 in length"));
						throw new IllegalArgumentException("Corrupt anon key, length not 64, is" + anonKey.getPKey().length());
					}

					Logger.info("Read anon key");
					if (accountManager.hasVerifiedAccount()) {
						return new com.galtetor.core.security.KeyManager.KeyFile(KeyType.ACCOUNT, HexCodec.fromHex(anonKey.getPKey()));
					} else {
						return new com.galtetor.core.security.KeyManager.KeyFile(KeyType.ANONYMOUS, HexCodec.fromHex(anonKey.getPKey()));
					}
				} finally {
					IoUtils.closeQuietly(input);
				}
			}
		};

		try {
			return task.execute();
		} catch (Throwable throwable) {
			analytics.track(sysKeyReaderNoKey, reasonInfo(throwable.getMessage()));
			throw new IllegalStateException("Could not read anon key!", throwable);
		}
	}

	/**
	 * This reader reports version 1, while AnonymousKeyReader reports 0.
	 */
	@Override
	public long getVersion() {
		return 1;
	}

	/**
	 * A new map is built on each call, so reasonInfo and typeInfo can each add their own entry.
	 */
	private Map<String, String> readerInfo() {
		Map<String, String> info = new HashMap<>();
		info.put("reader", "LegacyKeyReader");
		return info;
	}

	private Map<String, ?> reasonInfo(String reason) {
		Map<String, String> info = readerInfo();
		info.put("reason", reason);
		return info;
	}

	private Map<String, ?> typeInfo(String type) {
		Map<String, String> info = readerInfo();
		info.put("type", type);
		return info;
	}

	/**
	 * This is the JSON shape that both legacy files decrypt to. The annotation binds the member
	 * "key" to pKey, which both readers require to be 64 characters long.
	 */
	public static class LegacyKeyFile {
		@JsonName(value = "key")
		private String pKey;

		public String getPKey() {
			return pKey;
		}
	}
}
