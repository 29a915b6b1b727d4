package unnamed;

import com.galtetor.app.App;
import com.galtetor.core.account.api.ApiException;
import com.galtetor.core.io.Crypto;
import com.galtetor.core.security.KeyManager;

import java.io.IOException;

import static unnamed.AnalyticsEvents.sysKeyReaderMigration;

/** Provides the anonymous key from Crypto when allowed */
public class AnonymousKeyReader implements KeyManager.KeyReader {

	private final boolean allowed;

	/**
	 * Note that if this key reader is marked as not allowed, it will always throw
	 * NoKeyException.
	 * @param allowed True if we're allowed to use the anonymous key
	 */
	public AnonymousKeyReader(boolean allowed) {
		this.allowed = allowed;
	}

	@Override
	public KeyManager.KeyFile read() throws IOException, ApiException, KeyManager.KeyReader.NoKeyException, KeyManager.KeyReader.AuthenticationRequiredException {
		// The reader refuses before anything is tracked or read, so a disallowed reader has no
		// side effects.
		if (!allowed) {
			throw new NoKeyException();
		}
		AnalyticsHub analytics = App.getAnalytics();
		analytics.track(sysKeyReaderMigration);
		// These are 32 bytes from Crypto, typed ANONYMOUS. No file or account is involved.
		byte[] remoteKey = new byte[32];
		Crypto.getKey(remoteKey);
		return new KeyManager.KeyFile(KeyType.ANONYMOUS, remoteKey);
	}

	@Override
	public long getVersion() {
		// LegacyKeyReader reports 1.
		return 0;
	}
}
