package unnamed;

import android.os.Build;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's User-Agent and the device language to requests that don't carry them yet.
 */
public class RequestInterceptor implements Interceptor {
    private final String userAgent;

    public RequestInterceptor() {
        this("GalteTor/8.0.1 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")");
    }

    public RequestInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (request.header("User-Agent") == null) {
            builder.header("User-Agent", userAgent);
        }
        if (request.header("Accept-Language") == null) {
            builder.header("Accept-Language", Locale.getDefault().toString().replace('_', '-'));
        }
        return chain.proceed(builder.build());
    }
}
