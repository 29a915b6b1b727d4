package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The app's shared HTTP setup: one OkHttpClient with the app's TLS socket factory and its common
 * interceptors. Each API derives its own client from it through newBuilder, so they all share the
 * connection pool and dispatcher.
 */
public class HttpConfig {
    private final OkHttpClient client;

    HttpConfig(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * A builder for a client that keeps this one's settings and interceptors.
     */
    public OkHttpClient.Builder newBuilder() {
        return client.newBuilder();
    }

    public static class Builder {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /**
         * The factory must come from a context built on the platform's default trust managers
         * (SslContextHolder's is); OkHttp is handed the matching default X509 trust manager so it
         * can clean certificate chains.
         */
        public Builder sslSocketFactory(SSLSocketFactory factory) {
            builder.sslSocketFactory(factory, defaultTrustManager());
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(builder.build());
        }

        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
                throw new IllegalStateException("No default X509TrustManager");
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No default trust manager", e);
            }
        }
    }
}
