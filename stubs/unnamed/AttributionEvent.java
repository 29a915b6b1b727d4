// Stand-in for com.adjust.sdk.AdjustEvent (Adjust attribution SDK, not available): an event token with optional revenue and order id.
package unnamed;

public class AttributionEvent {
    final String eventToken;
    Double revenue;
    String currency;
    String orderId;

    public AttributionEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "AttributionEvent{" + eventToken + ", revenue=" + revenue + " " + currency + ", orderId=" + orderId + "}";
    }
}
