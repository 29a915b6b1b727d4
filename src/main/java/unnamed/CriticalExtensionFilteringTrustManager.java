package unnamed;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

/**
 * A wrapper around a delegate X509TrustManager which, before checking server certificates, tries to remove the OID 2.5.29.15 from each
 * certificate's critical extensions and then calls the delegate's method.
 */
public class CriticalExtensionFilteringTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    public CriticalExtensionFilteringTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (null != delegate) {
            delegate.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (null != delegate) {
            for (X509Certificate cert : chain) {
                // Any exception from reading or changing the OID set is swallowed per certificate,
                // so the delegate check still runs for the whole chain.
                try {
                    Set<String> criticalExtensionOids = cert.getCriticalExtensionOIDs();
                    if (null != criticalExtensionOids) {
                        criticalExtensionOids.remove("2.5.29.15");
                    }
                } catch (Exception ignored) {
                }
            }

            delegate.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null != delegate ? delegate.getAcceptedIssuers() : new X509Certificate[0];
    }
}
