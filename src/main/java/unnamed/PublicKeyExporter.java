package unnamed;

import android.util.Base64;

import java.security.PublicKey;

/**
 * Text form of a public key for the account servers: the Base64 of its X.509 (DER) encoding.
 */
public final class PublicKeyExporter {
    private PublicKeyExporter() {}

    public static String export(PublicKey key) {
        return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }
}
