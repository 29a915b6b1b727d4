package unnamed;

/**
 * Builds the store products the app offers before the store has answered a query, so that prices
 * can be shown and a purchase started from the known SKU. Prices are in micros (1,000,000 = 1 unit).
 */
public final class ProductFactory {

    private ProductFactory() {
    }

    /**
     * The formatted price and the description are what the store would show; the product keeps
     * its price in micros and its currency, from which ProductDetails formats the price itself.
     */
    public static Product create(String sku, String formattedPrice, String currency, String name,
                                 String description, boolean subscription, long microsPrice) {
        return new Product(PaymentClient.VENDOR_ID, sku, currency, name, subscription, microsPrice);
    }
}
