/*
 * Each constant wraps and unwraps a 32-byte data key for storage in its own way. ANONYMOUS streams
 * the key through encrypting and decrypting streams keyed with the secret from Crypto. ACCOUNT
 * encrypts with the account's RSA public key and decrypts through the account manager. Every
 * failure is tracked in analytics with a type and reason map and then rethrown, mostly as
 * IllegalStateException. id and fromId convert a constant to and from the integer that is
 * persisted.
 */
package unnamed;

import com.galtetor.app.App;
import com.galtetor.core.account.api.ApiException;
import com.galtetor.core.io.Crypto;
import com.galtetor.core.security.KeyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import static unnamed.AnalyticsEvents.sysKeyDecipherFailed;
import static unnamed.AnalyticsEvents.sysKeyDecipherSuccess;
import static unnamed.AnalyticsEvents.sysKeyEncipherFailed;
import static unnamed.Checks.checkArgument;
import static unnamed.Checks.checkNotNull;

/**
 * The conversion between different keys.  Since key "types" are just a different name for the
 * conversion to use, we let the key types define the conversion.
 */
public enum KeyType {

	/** Anonymous keys are encrypted with the key provided by Crypto */
	ANONYMOUS {
		// Rejects anything but a 32-byte key before doing any work. The whole attempt, including
		// fetching the Crypto secret, runs inside a RetryingTask built with IOException as its
		// retry type, so a repeated attempt fetches the secret again and writes to a fresh buffer.
		@Override
		public byte[] encipher(final byte[] key) {
			checkNotNull(key, "Given key to encipher was null");
			checkArgument(key.length == 32, "Given bad key length, " + key.length);
			final AnalyticsHub analytics = App.getAnalytics();
			RetryingTask<byte[]> task = new RetryingTask<byte[]>(5, IOException.class) {
				@Override
				public byte[] attempt() throws IOException {
					byte[] secretKey = new byte[32];
					Crypto.getKey(secretKey);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					EncryptingOutputStream eos = new EncryptingOutputStream(bos, null, secretKey);
					// bos is read only after eos has been flushed and closed in the finally block,
					// so the result includes anything eos writes on flush or close.
					try {
						eos.write(key);
						eos.flush();
					} finally {
						IoUtils.closeQuietly(eos);
					}
					return bos.toByteArray();
				}
			};
			try {
				return task.execute();
			} catch (Throwable throwable) {
				analytics.track(AnalyticsEvents.sysKeyEncipherFailed, ANONYMOUS.reasonInfo(throwable.getMessage()));
				throw new IllegalStateException("Could not encipher anonymous key", throwable);
			}
		}

		// Unlike encipher, the Crypto secret is fetched once outside the task and shared by every
		// attempt.
		@Override
		public byte[] decipher(final byte[] data) {
			checkNotNull(data, "Given key to decipher was null");
			checkArgument(data.length > 0, "Given empty data");
			final AnalyticsHub analytics = App.getAnalytics();
			final byte[] secretKey = new byte[32];
			Crypto.getKey(secretKey);
			RetryingTask<byte[]> task = new RetryingTask<byte[]>(5, IOException.class) {
				@Override
				public byte[] attempt() throws Throwable {
					// A new ByteArrayInputStream is opened on each attempt because a previous
					// attempt may already have consumed the old one.
					DecryptingInputStream eis = new DecryptingInputStream(new ByteArrayInputStream(data), secretKey, 0);
					try {
						byte[] key = IoUtils.toByteArray(eis);
						// Success is tracked inside the attempt, after the whole stream has been
						// read and before it is closed.
						analytics.track(sysKeyDecipherSuccess, ANONYMOUS.typeInfo());
						return key;
					} finally {
						IoUtils.closeQuietly(eis);
					}
				}
			};
			try {
				return task.execute();
			} catch (Throwable throwable) {
				analytics.track(sysKeyDecipherFailed, ANONYMOUS.reasonInfo(throwable.getMessage()));
				throw new IllegalStateException("Could not decipher anonymous key", throwable);
			}
		}

		@Override
		public int id() {
			return 0;
		}
	},

	/** Account keys are encrypted with the account's public key */
	ACCOUNT {
		// Needs a verified account. The public key comes from the account manager's cached copy,
		// or else is fetched. None of the five cipher exceptions is retried: each one is tracked
		// with its message and wrapped with its own description.
		@Override
		public byte[] encipher(final byte[] key) {
			checkNotNull(key, "Given key to encipher was null");
			checkArgument(key.length == 32, "Given bad key length, " + key.length);
			final AnalyticsHub analytics = App.getAnalytics();
			final AccountManager2 accountManager = App.getAccountManager();
			if (!accountManager.hasVerifiedAccount()) {
				analytics.track(sysKeyEncipherFailed, ACCOUNT.reasonInfo("Trying to encipher an account key without an account"));
				throw new IllegalStateException("Trying to encipher an account key without an account");
			}

			PublicKey publicKey = accountManager.getAccountPublicKey();
			if (publicKey == null) {
				publicKey = accountManager.fetchPublicKey();
				if (publicKey == null) {
					analytics.track(sysKeyEncipherFailed, ACCOUNT.reasonInfo("Could not retrieve account public key!"));
					throw new IllegalStateException("Could not retrieve account public key!");
				}
			}

			try {
				// With OAEP over SHA-1, a 2048-bit key such as generateKeyPair makes takes at most
				// 256 − 2·20 − 2 = 214 bytes of input, so a 32-byte key fits, and the output is
				// 256 bytes.
				return RsaUtils.encrypt(key, publicKey);
			} catch (NoSuchPaddingException e) {
				analytics.track(sysKeyEncipherFailed, ACCOUNT.reasonInfo(e.getMessage()));
				throw new IllegalStateException("No such padding for cipher!", e);
			} catch (NoSuchAlgorithmException e) {
				analytics.track(sysKeyEncipherFailed, ACCOUNT.reasonInfo(e.getMessage()));
				throw new IllegalStateException("No algorithm for cipher!", e);
			} catch (InvalidKeyException e) {
				analytics.track(sysKeyEncipherFailed, ACCOUNT.reasonInfo(e.getMessage()));
				throw new IllegalStateException("Invalid key for cipher!", e);
			} catch (BadPaddingException e) {
				analytics.track(sysKeyEncipherFailed, ACCOUNT.reasonInfo(e.getMessage()));
				throw new IllegalStateException("Bad padding for cipher!", e);
			} catch (IllegalBlockSizeException e) {
				analytics.track(sysKeyEncipherFailed, ACCOUNT.reasonInfo(e.getMessage()));
				throw new IllegalStateException("Bad block size for cipher!", e);
			}
		}

		// The account check runs first, so a caller that is not signed in gets
		// AuthenticationRequiredException before the data is checked at all.
		@Override
		public byte[] decipher(final byte[] data) throws KeyManager.KeyReader.AuthenticationRequiredException {
			final AccountManager2 accountManager = App.getAccountManager();
			final AnalyticsHub analytics = App.getAnalytics();
			if (!accountManager.hasVerifiedAccount()) {
				analytics.track(sysKeyDecipherFailed, ACCOUNT.reasonInfo("Authentication required"));
				throw new KeyManager.KeyReader.AuthenticationRequiredException();
			}

			PublicKey publicKey = accountManager.getAccountPublicKey();
			if (publicKey == null) {
				publicKey = accountManager.fetchPublicKey();
				if (publicKey == null) {
					analytics.track(sysKeyDecipherFailed, ACCOUNT.reasonInfo("Could not retrieve account public key!"));
					throw new IllegalStateException("Could not retrieve account public key!");
				}
			}

			// RSA ciphertext is always as long as the modulus, so the exact-length check rejects
			// truncated data. For the 2048-bit keys that RsaUtils generates, encipher's output is
			// 256 bytes.
			long expectedLength = RsaKeySizes.byteLength(publicKey);
			checkNotNull(data, "Given key to encipher was null");
			checkArgument(data.length == expectedLength, "Given incomplete data, " + data.length);

			// Both IOException and ApiException are passed as retry types. The override below
			// stops retrying at once for an ApiException that reports itself as not retryable, and
			// leaves every other case to the base policy.
			RetryingTask<byte[]> task = new RetryingTask<byte[]>(5, IOException.class, ApiException.class) {
				@Override
				public byte[] attempt() throws Throwable {
					return accountManager.decryptData2(data);
				}

				@Override
				protected boolean shouldRetry(Throwable throwable) {
					if (throwable instanceof ApiException && !((ApiException) throwable).isRetryable()) {
						return false;
					}
					return super.shouldRetry(throwable);
				}
			};
			try {
				byte[] key = task.execute();
				analytics.track(sysKeyDecipherSuccess, ACCOUNT.typeInfo());
				return key;
			} catch (Throwable throwable) {
				// A 400 status becomes AuthenticationRequiredException and is not tracked as a
				// decipher failure. Any other error is tracked and wrapped.
				if (throwable instanceof ApiException && ((ApiException) throwable).getStatusCode() == 400) {
					throw new KeyManager.KeyReader.AuthenticationRequiredException();
				}
				analytics.track(sysKeyDecipherFailed, ACCOUNT.reasonInfo(throwable.getMessage()));
				throw new IllegalStateException("Could not decipher account key", throwable);
			}
 		}

		@Override
		public int id() {
			return 1;
		}
	};

	/**
	 * Convenience method to convert back to a KeyType from it's persistable id
	 * @param id The id returned from a persisted KeyType
	 * @return The KeyType with the given id
	 */
	public static KeyType fromId(int id) {
		// The ids 0 and 1 are what gets persisted, so changing either id() breaks reading stored
		// values. Any other id throws IllegalArgumentException.
		if (id == ANONYMOUS.id()) {
			return ANONYMOUS;
		} else if (id == ACCOUNT.id()) {
			return ACCOUNT;
		} else {
			throw new IllegalArgumentException("Unknown key type " + id);
		}
	}

	/**
	 * Enciphers the given key into the differing format
	 * @param key A key to encipher
	 * @return An enciphered key.  Must match the format given in the corresponding decipher method
	 */
	public abstract byte[] encipher(byte[] key);

	/**
	 * Returns the deciphered key
	 * @param data Enciphered data to decipher
	 * @return The deciphered key
	 */
	public abstract byte[] decipher(byte[] data) throws KeyManager.KeyReader.AuthenticationRequiredException;

	/**
	 * Returns a persistable id.
	 * @return The unique persistable id for this KeyType
	 */
	public abstract int id();

	/**
	 * A new map is built on each call, so reasonInfo can add its entry without affecting other
	 * callers.
	 */
	private Map<String, String> typeInfo() {
		Map<String, String> m = new HashMap<>(1);
		m.put("type", name());
		return m;
	}

	/**
	 * The reason is taken from the caught throwable's message, which can be null. HashMap accepts
	 * a null value.
	 */
	private Map<String, String> reasonInfo(String reason) {
		Map<String, String> m = typeInfo();
		m.put("reason", reason);
		return m;
	}

}
