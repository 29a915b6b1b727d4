package unnamed;

import android.os.Build;

import com.crashlytics.android.Crashlytics;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This is a singleton responsible for holding an SSLContext.  Devices above API version 15 use the default
 * trust store; older devices get the default X509 trust manager wrapped in a custom trust manager.
 */
public class SslContextHolder {
	/**
	 * The holder is created eagerly; the SSLContext itself is built on first use.
	 */
	private static final SslContextHolder instance = new SslContextHolder();

	private final Object lock = new Object();
	private SSLContext sslContext;

	private SslContextHolder() {}

	/**
	 * This is the only client-facing method for getting a socket factory.
	 */
	public SSLSocketFactory getSocketFactory() {
		synchronized (lock) {
			// The context is built under the lock, so concurrent first calls share one context. If
			// creation throws, sslContext stays null and the next call tries again.
			if (sslContext == null)
				sslContext = createSslContext();

			return sslContext.getSocketFactory();
		}
	}

	private SSLContext createSslContext() {
		SSLContext ctx = null;

		// if we're 4.1 or later, just use the default trust store
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			try {
				ctx = SSLContext.getInstance("TLS");
				// The nulls select the platform's default key managers, trust managers and
				// SecureRandom.
				ctx.init(null, null, null);
			} catch (GeneralSecurityException e) {
				// worst case, somehow the SSL context got broken. die horribly.
				Crashlytics.logException(e);
				// Failures are logged to Crashlytics and thrown as AssertionError, which is an
				// Error, so catch blocks for Exception do not stop it.
				throw new AssertionError("Most likely you have tried to set a trustStore with an invalid configuration.  Fix it!");
			}

		} else {
			try {
				Logger.info("SDK level is %d, applying SSL patch", Build.VERSION.SDK_INT);

				ctx = SSLContext.getInstance("TLS");

				X509TrustManager defaultTrustMgr = findDefaultTrustManager();
				// wrap the default trust manager
				ctx.init(null, new TrustManager[] { new CriticalExtensionFilteringTrustManager(defaultTrustMgr) }, null);
			} catch (NoSuchAlgorithmException e) {
				Crashlytics.logException(e);
				throw new AssertionError("No TLS on device; just give up.");
			} catch (KeyManagementException e) {
				Crashlytics.logException(e);
				throw new AssertionError("Failed to init() the TLS context, nothing else to do");
			}
		}

		return ctx;
	}

	private X509TrustManager findDefaultTrustManager() {

		try {
			// find the first trust manager we can apply
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// The cast picks the KeyStore overload, and a null KeyStore loads the system's default
			// trust store.
			tmf.init((KeyStore)null);
			TrustManager[] trustMgrs = tmf.getTrustManagers();
			X509TrustManager x509TrustMgr = null;

			// Only the first X509TrustManager found is used.
			for (TrustManager tm : trustMgrs) {
				if (tm instanceof X509TrustManager) {
					Logger.debug("Found a default X509TrustManager!");
					x509TrustMgr = (X509TrustManager)tm;
					break;
				}
			}

			if (x509TrustMgr == null) {
				Logger.warn("No X509TrustManager found, implying no server certificate validation!");
			}

			return x509TrustMgr;
		} catch (NoSuchAlgorithmException e) {
			Crashlytics.logException(e);
			throw new AssertionError("No default trust manager algorithm - just give up.");
		} catch (KeyStoreException e) {
			Crashlytics.logException(e);
			throw new AssertionError("No default keystore - wat do?");
		}
	}

	/**
	 * This is the only client-facing method for getting the SslContextHolder
	 */
	public static SslContextHolder getInstance() {
		return instance;
	}
}
