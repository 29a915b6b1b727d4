package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * A public key as the account servers return it: either PEM text ("-----BEGIN ... KEY-----",
 * Base64 body, "-----END ... KEY-----") or the DER bytes themselves.
 */
public class KeyBlob {
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final String PEM_BEGIN = "-----BEGIN ";

    private final byte[] keyData;

    public KeyBlob(byte[] blob) {
        String text = new String(blob, ASCII).trim();
        if (text.startsWith(PEM_BEGIN)) {
            StringBuilder body = new StringBuilder();
            for (String line : text.split("\r?\n")) {
                if (!line.startsWith("-----")) {
                    body.append(line.trim());
                }
            }
            keyData = Base64.decode(body.toString(), Base64.DEFAULT);
        } else {
            keyData = blob;
        }
    }

    /**
     * @return the DER-encoded key
     */
    public byte[] getKeyData() {
        return keyData;
    }
}
