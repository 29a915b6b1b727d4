// Stand-in for the Facebook Audience Network native ad (com.facebook.ads.NativeAd); the Facebook ad service is not available, so every load ends in NO_FILL.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * A native ad for one placement. load reports AdError.NO_FILL to the listener on the main thread;
 * no content is ever loaded, so the getters return null until then and after.
 */
public class NativeAd implements AdResult {
    /** An image of the ad: its address and size. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private AdListener adListener;
    private View registeredView;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void load() {
        if (destroyed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (!destroyed && listener != null) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public Image getCoverImage() {
        return null;
    }

    /** Clicks on view go to the ad; with no ad loaded nothing is attached. */
    public void registerView(View view) {
        this.registeredView = view;
    }

    public void unregisterView() {
        this.registeredView = null;
    }

    /** Without image content the view is cleared. */
    public static void loadImage(Image image, ImageView imageView) {
        if (image == null) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        adListener = null;
        registeredView = null;
    }
}
