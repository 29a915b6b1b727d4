// Stand-in for com.adjust.sdk.OnAttributionChangedListener (Adjust attribution SDK, not available).
package unnamed;

public interface Listener {
    void onRequest(Request request);
}
