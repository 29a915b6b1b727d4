// Stand-in for the billing library's product (a store item the app can sell); the real billing library is not available.
package unnamed;

/**
 * A product as the store describes it. Prices are in micros of the currency (1,000,000 = 1 unit).
 */
public class Product {
    private final String vendorId;
    private final String sku;
    private final String currency;
    private final String name;
    private final boolean subscription;
    private final long microsPrice;

    public Product(String vendorId, String sku, String currency, String name, boolean subscription,
                   long microsPrice) {
        this.vendorId = vendorId;
        this.sku = sku;
        this.currency = currency;
        this.name = name;
        this.subscription = subscription;
        this.microsPrice = microsPrice;
    }

    public String vendorId() {
        return vendorId;
    }

    public String sku() {
        return sku;
    }

    public String getSku() {
        return sku;
    }

    public String getId() {
        return sku;
    }

    /** Price in micros. */
    public long price() {
        return microsPrice;
    }

    public long getPriceMicros() {
        return microsPrice;
    }

    public String currency() {
        return currency;
    }

    public String getCurrencyCode() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public boolean isSubscription() {
        return subscription;
    }

    /** Monthly subscriptions carry "monthly" in their SKU. */
    public boolean isMonthly() {
        return subscription && sku != null && sku.contains("monthly");
    }

    @Override
    public String toString() {
        return "Product{" + vendorId + ", " + sku + ", " + microsPrice + " " + currency + "}";
    }
}
