package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;

/**
 * Signs account and sync requests with this install's device key. The signed text joins the
 * method, path, timestamp, app id and (when there is one) auth token, one per line, so a
 * signature is only good for that one request at that one time.
 */
public class RequestSigner {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String appId;
    private final PrivateKey privateKey;

    public RequestSigner(String appId, PrivateKey privateKey) {
        this.appId = appId;
        this.privateKey = privateKey;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * @return the Base64 RSA/SHA-256 signature of the request
     */
    public String sign(String method, Timestamp timestamp, String authToken, String path) {
        String text = method + "\n" + path + "\n" + timestamp.toSecondsString() + "\n" + appId
                + (authToken == null ? "" : "\n" + authToken);
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey);
            signature.update(text.getBytes(UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Can't sign the request", e);
        }
    }
}
