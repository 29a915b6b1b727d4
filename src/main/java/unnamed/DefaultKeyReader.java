/*
 * Reads the first existing key file among the locations KeyManager reports, checks its format
 * version and key type against the session's login state, deciphers the symmetric key and verifies
 * it against the stored hash. Each refusal is tracked as an analytics event with a reason map
 * before the matching exception is thrown.
 */
package unnamed;

import timber.log.Timber;
import android.content.Context;

import com.galtetor.app.App;
import com.galtetor.core.account.api.ApiException;
import com.galtetor.core.security.KeyManager;
import com.galtetor.core.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultKeyReader implements KeyManager.KeyReader {
    private final List<File> keyFiles;
    private final AccountManager2 session;

    public DefaultKeyReader(Context context, AccountManager2 session, File alternateKeyLocation) {
        Preconditions.checkNotNull(session);
        Preconditions.checkNotNull(alternateKeyLocation);
        Preconditions.checkNotNull(context);

        this.session = session;
        // Candidate paths come from KeyManager with the alternate location; read takes the first
        // one that exists, so their order decides which file wins.
        keyFiles = KeyManager.getKeyFileLocations(context, alternateKeyLocation);
    }

    @Override
    public KeyManager.KeyFile read() throws IOException, ApiException, KeyManager.KeyReader.NoKeyException,
            KeyManager.KeyReader.AuthenticationRequiredException {
        AnalyticsHub analyticsHub = App.getAnalytics();

        File keyFile = FileUtils.firstExistingFile(keyFiles);
        if (keyFile == null) {
            Timber.d("Did not find any key files");
            analyticsHub.track(AnalyticsEvents.sysKeyReaderNoKey, buildReasonMap("No key file found"));
            throw new KeyManager.KeyReader.NoKeyException();
        }

        KeyManager.KeyFile key = KeyManager.readKeyFile(keyFile);
        // A file whose version differs from the current one is treated as no key at all.
        if (key.getVersion() != getVersion()) {
            analyticsHub.track(AnalyticsEvents.sysKeyReaderNoKey, buildReasonMap("Incompatible version " + key.getVersion()));
            throw new KeyManager.KeyReader.NoKeyException();
        }

        KeyType keyType = KeyType.fromId(key.getTypeId());
        if (keyType == KeyType.ACCOUNT && !session.hasVerifiedAccount()) {
            analyticsHub.track(AnalyticsEvents.sysKeyReaderAuthRequired, buildReasonMap("Account key type, not logged in"));
            throw new KeyManager.KeyReader.AuthenticationRequiredException();
        } else if (keyType == KeyType.ANONYMOUS && session.hasVerifiedAccount()) {
            analyticsHub.track(AnalyticsEvents.sysKeyReaderTypeTransition, buildReasonMap("Anonymous key type, logged in"));
            key.setType(KeyType.ACCOUNT);
        }

        byte[] symmetricKey = keyType.decipher(key.getEncipheredKey());
        byte[] keyHash = KeyManager.KeyFile.hash(symmetricKey);

        // A hash mismatch means the deciphered key is not the one stored, and it is reported as
        // authentication required.
        if (!Arrays.equals(key.getKeyHash(), keyHash)) {
            throw new KeyManager.KeyReader.AuthenticationRequiredException();
        }

        return new KeyManager.KeyFile(key.getType(), symmetricKey);
    }

    @Override
    public long getVersion() {
        return KeyManager.KeyFile.getCurrentVersion();
    }

    private Map<String, ?> buildReasonMap(String reason) {
        Map<String, String> map = new HashMap<>();
        map.put("reader", "DefaultKeyReader");
        map.put("reason", reason);
        return map;
    }
}
