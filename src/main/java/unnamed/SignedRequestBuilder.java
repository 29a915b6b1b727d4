package unnamed;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds an okhttp request and signs it when built, the same way {@link SigningInterceptor} signs
 * requests on the way out: a Date header with the signing time, and either a bare Signature
 * header (no auth token) or Authorization "token:signature".
 */
public class SignedRequestBuilder {
    private final RequestSigner signer;
    private final TimestampFactory clock;
    private final Request.Builder builder = new Request.Builder();

    public SignedRequestBuilder(RequestSigner signer) {
        this(signer, new TimestampFactory());
    }

    public SignedRequestBuilder(RequestSigner signer, TimestampFactory clock) {
        this.signer = signer;
        this.clock = clock;
    }

    public SignedRequestBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public SignedRequestBuilder method(String method, RequestBody body) {
        builder.method(method, body);
        return this;
    }

    public SignedRequestBuilder header(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public Request build(String authToken) {
        Request request = builder.build();
        Timestamp timestamp = clock.create();
        String signature = signer.sign(request.method(), timestamp, authToken, request.url().encodedPath());

        Request.Builder signed = request.newBuilder()
                .header("Date", timestamp.toSecondsString());
        if (authToken == null) {
            signed.header("Signature", signature);
        } else {
            signed.header("Authorization", authToken + ":" + signature);
        }
        return signed.build();
    }
}
