/*
 * Keeps lock-screen settings in the default preferences and reads a second, legacy preferences
 * file for older PINs. getPassword tries four sources in order and returns the first non-null: the
 * Base64 ciphertext under the encrypted key, a plaintext copy that it encrypts on the way, an
 * XOR-masked legacy PIN, and an unmasked legacy PIN. encrypt and decrypt derive the same 32-byte
 * key from Crypto and wrap the cipher streams, so setPassword and readEncryptedPassword stay
 * symmetric. Most other members are single-key getters and setters that write with apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.galtetor.core.io.Crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LockSettings extends BasePreferences {
	/**
	 * Only read, for legacy PINs; nothing in this class writes to it.
	 */
	private final SharedPreferences legacyPrefs;

	public LockSettings(Context context) {
		super(context);
		legacyPrefs = context.getSharedPreferences("com.brivelor.galtetor.preferences", Context.MODE_PRIVATE);
	}

	public LockMode getLockType() {
		// The default is PIN's id; a stored id that matches no LockMode, say 5, makes from return
		// null and the next line falls back to PIN.
		LockMode lockMode = LockMode.from(getPrefs().getInt("pref_lock_type", LockMode.PIN.id));

		return lockMode != null ? lockMode : LockMode.PIN;
	}

	public void setLockType(LockMode type) {
		// The persisted value is LockMode.id, so renumbering ids would change how saved settings
		// are read back.
		getEditor().putInt("pref_lock_type", type.id).apply();
	}

	public boolean isHideTouches() {
		return getPrefs().getBoolean("pref_hide_touches", false);
	}

	public void setHideTouches(boolean hide) {
		getEditor().putBoolean("pref_hide_touches", hide).apply();
	}

	public boolean isFingerPin() {
		return getPrefs().getBoolean("pref_finger_pin", false);
	}

	public void setFingerPin(boolean enable) {
		getEditor().putBoolean("pref_finger_pin", enable).apply();
	}

	public boolean isFaceDownLock() {
		return getPrefs().getBoolean("pref_face_down_lock", false);
	}

	public void setFaceDownLock(boolean enable) {
		getEditor().putBoolean("pref_face_down_lock", enable).apply();
	}

	public String getFaceDownLockAction() {
		String action = getPrefs().getString("pref_face_down_lock_action", "CLOSE_APP");

		return action;
	}

	public void setFaceDownLockAction(String action) {
		// Unknown actions are rejected before anything is written, so a failed call leaves the
		// stored action unchanged.
		if (!FaceDownLockActions.isValid(action)) {
			throw new IllegalArgumentException("Unknown action " + action);
		}
		getEditor().putString("pref_face_down_lock_action", action).apply();
	}

	public void setFaceDownLockIntent(String intentUri) {
		getEditor().putString("pref_face_down_lock_intent", intentUri).apply();
	}

	public String getFaceDownLockIntent() {
		// Returns an empty string when unset, whereas the label getter below returns null.
		return getPrefs().getString("pref_face_down_lock_intent", "");
	}

	public String getFaceDownLockIntentLabel() {
		return getPrefs().getString("pref_face_down_lock_intent_label", null);
	}

	public void setFaceDownLockIntentLabel(String label) {
		getEditor().putString("pref_face_down_lock_intent_label", label).apply();
	}

	public boolean isPinTimeout() {
		return getPrefs().getBoolean("pref_pin_timeout", false);
	}

	public void setPinTimeout(boolean enable) {
		getEditor().putBoolean("pref_pin_timeout", enable).apply();
	}

	public void setPinEntryLockTime(long timeInMillis) {
		getEditor().putLong("pin-entry-lock-time", timeInMillis).apply();
	}

	public long getPinEntryLockTime() {
		return getPrefs().getLong("pin-entry-lock-time", 0);
	}

	public void setPinEntryUnlockTime(long timeInMillis) {
		getEditor().putLong("pin-entry-unlock-time", timeInMillis).apply();
	}

	public long getPinEntryUnlockTime() {
		return getPrefs().getLong("pin-entry-unlock-time", 0);
	}

	public void setPinEntryTries(int numberOfTries) {
		getEditor().putInt("pin-entry-number-of-tries", numberOfTries).apply();
	}

	public int getPinEntryTries() {
		return getPrefs().getInt("pin-entry-number-of-tries", 0);
	}

	public String getPassword() {
		String password = readEncryptedPassword();

		if (password == null) {
			// Reached when there is no ciphertext, it fails to decrypt, or it disagrees with the
			// plaintext copy.
			password = migratePlainPassword();
			if (password == null) {
				password = readLegacyPin();
				if (password == null) {
					password = readOldPin();
				}
			}
		}

		return password;
	}

	private String readEncryptedPassword() {
		String encryptedPassword = getPrefs().getString("eefa4cb166", null);
		if (encryptedPassword != null) {
			String decryptedPassword = decrypt(encryptedPassword);
			if (decryptedPassword != null) {
				// A plaintext copy can still be present after migratePlainPassword, which stores
				// the ciphertext but leaves the plaintext in place.
				String legacyPassword = getPrefs().getString("master-password", null);
				if (legacyPassword != null) {
					// The plaintext copy is only dropped when it matches the encrypted one
					if (decryptedPassword.equals(legacyPassword)) {
						getEditor().remove("master-password").apply();
						return decryptedPassword;
					}
					// On a mismatch this method returns null, so getPassword moves on and
					// migratePlainPassword re-encrypts the plaintext over the stored ciphertext;
					// the plaintext wins.
					Logger.error("Decrypted password is not equal to existing plaintext password!");
				} else {
					return decryptedPassword;
				}
			}
		}

		return null;
	}

	private static byte[] getEncryptionKey() {
		byte[] key = new byte[32];
		// Crypto.getKey fills the buffer in place, and a new 32-byte array is made on each call.
		Crypto.getKey(key);
		return key;
	}

	private String migratePlainPassword() {
		String plainTextPassword = getPrefs().getString("master-password", null);
		if (plainTextPassword != null) {
			String encryptedPassword = encrypt(plainTextPassword);
			// commit writes synchronously, so the ciphertext is saved before the password is
			// returned; the next readEncryptedPassword removes the plaintext once the two match.
			getEditor().putString("eefa4cb166", encryptedPassword).commit();
			return plainTextPassword;
		}

		return null;
	}

	private String readLegacyPin() {
		String legacyPin = legacyPrefs.getString("preference-pin-final-2", null);
		if (legacyPin != null) {
			// Legacy values are Base64 text whose bytes are XOR-masked; see xorDecode.
			return xorDecode(legacyPin);
		}

		return null;
	}

	private String readOldPin() {
		return legacyPrefs.getString("preference-pin-final", null);
	}

	public void setPassword(String password) {
		String encryptedPassword = encrypt(password);

		SharedPreferences.Editor ed = getEditor();
		// The put and the remove share one editor, so the single commit saves both together and
		// leaves no plaintext copy to compare against.
		ed.putString("eefa4cb166", encryptedPassword);

		// Remove the plaintext copy
		ed.remove("master-password");

		ed.commit();
	}

	public boolean isFakePinEnabled() {
		return getPrefs().getBoolean("pref_fake_pin", false);
	}

	public void setFakePinEnabled(boolean enable) {
		getEditor().putBoolean("pref_fake_pin", enable).apply();
	}

	public String getFakePassword() {
		// Stored unencrypted, unlike the real password; the legacy fallback is XOR-decoded but not
		// copied into the new key.
		String encodedPin = getPrefs().getString("master-password-fake", null);

		if (encodedPin == null) {
			String legacyPin = legacyPrefs.getString("preference-pin-fake-2", null);
			if (legacyPin != null) {
				encodedPin = xorDecode(legacyPin);
			}
		}

		return encodedPin;
	}

    public void setFakePassword(String password) {
	    getEditor().putString("master-password-fake", password).apply();
	}

	public void setResettingPin(boolean val) {
		getEditor().putBoolean("resetting-pin", val).apply();
	}

	public boolean isResettingPin() {
		return getPrefs().getBoolean("resetting-pin", false);
	}

	public static String[] getPreferenceKeys() {
		// A new array on each call, mixing keys from the default store and the legacy store that
		// hold real or fake passwords.
		return new String[]{"eefa4cb166", "preference-pin-final-2", "preference-pin-final", "master-password", "preference-pin-fake-2", "master-password-fake"};
	}

	public enum LockMode {
		PIN(0, 2131296793, 2131296391, 2131296389, R.plurals.use_pin),
		PATTERN(1, 2131296791, 2131296390, 2131296388, R.plurals.use_pattern);

		public final int component;
		public final int id;
		public final int string;
		public final int changeString;
		public final int fakeChangeString;

		/**
		 * Parameter order is id, string, changeString, fakeChangeString, component, which differs
		 * from the field declaration order.
		 */
		LockMode(int id, int string, int changeString, int fakeChangeString, int component) {
			this.id = id;
			this.string = string;
			this.changeString = changeString;
			this.fakeChangeString = fakeChangeString;
			this.component = component;
		}

		/**
		 * Linear scan over the modes; an unknown id yields null, which callers such as getLockType
		 * must handle.
		 */
		public static LockMode from(int id) {
			for (LockSettings.LockMode v : values()) {
				if (v.id == id) {
					return v;
				}
			}

			return null;
		}
	}

	public static String encrypt(String password) {
		byte[] key = getEncryptionKey();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		EncryptingOutputStream out = new EncryptingOutputStream(bo, null, key);

		try {
			// getBytes and decrypt's new String both use the platform default charset, so a round
			// trip depends on that charset matching.
			out.write(password.getBytes());
			out.flush();
		} catch (IOException e) {
			Logger.error(e, "Error encrypting password");
			// On IOException the method returns null instead of Base64 text.
			return null;
		} finally {
			StreamUtils.closeQuietly(out);
		}

		return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
	}

	public static String decrypt(String encryptedPassword) {
		byte[] key = getEncryptionKey();
		byte[] decoded = Base64.decode(encryptedPassword, Base64.DEFAULT);

		DecryptingInputStream in = null;

		try {
			in = new DecryptingInputStream(new ByteArrayInputStream(decoded), key, 0);
			return new String(StreamUtils.toByteArray(in));
		} catch (IOException e) {
			Logger.error(e, "Error decrypting pin");
		} finally {
			StreamUtils.closeQuietly(in);
		}

		return null;
	}

	private String xorDecode(String legacyPin) {
		StringBuilder sb = new StringBuilder();
		for (byte b : Base64.decode(legacyPin, Base64.DEFAULT)) {
			// Each decoded byte is XORed with 0xf and taken as a char; for example byte 0x3E gives
			// 0x31, the character '1'.
			sb.append((char) (b ^ 0xf));
		}
		return sb.toString();
	}
}
