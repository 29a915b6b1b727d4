/*
 * Caches billing products by sku and formats their prices. Loading the class seeds the cache with
 * the flavor's annual product. querySkus then asks the billing service for that sku and overwrites
 * entries with the results, so getAnnualProduct returns the queried data once the callback has
 * run.
 */
package unnamed;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.concurrent.ConcurrentHashMap;

public class ProductDetails {
	/**
	 * A ConcurrentHashMap lets the billing callback write entries while other threads read them.
	 */
	private static final ConcurrentHashMap<String, ProductDetails> productCache = new ConcurrentHashMap<>();

	public final Product details;
	public final boolean annual;

	static {
		productCache.put(AppFlavorHolder.getFlavor().annualProductSku(), AppFlavorHolder.getFlavor().annualProduct());
	}

	public static ProductDetails getAnnualProduct() {
		return productCache.get(AppFlavorHolder.getFlavor().annualProductSku());
	}

	public static void querySkus(final BillingService request) {
		// Only the annual product's sku is requested; getAnnualProduct must already return an
		// entry, which the static block provides.
		request.querySkuDetails(null, Collections.singletonList(getAnnualProduct().details.getSku()), new SkuDetailsListener() {
			@Override
			public void onSkuDetails(SkuDetailsResult result) {
				for (Product productDetails : result.getProducts()) {
					// A product is treated as annual whenever it is not monthly.
					productCache.put(productDetails.getSku(), new ProductDetails(productDetails, !productDetails.isMonthly()));
				}
			}

			@Override public void onError(BillingResponse.Error errorData) {
				// On error the cache is left as it was, so the seeded annual entry stays in use.
				Logger.warn("Unable to query skus from %s, %d, %d", request.getName(), errorData.errorCode, errorData.statusCode);
			}
		});
	}

	public ProductDetails(Product details, boolean annual) {
		this.details = details;
		this.annual = annual;
	}

	public String getPrice() {
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
		numberFormat.setCurrency(Currency.getInstance(details.getCurrencyCode()));
		numberFormat.setRoundingMode(RoundingMode.DOWN);
		// Prices are in micros, so 4,990,000 divided by 1,000,000 is 4.99; RoundingMode.DOWN
		// truncates extra digits instead of rounding up.
		return numberFormat.format(details.getPriceMicros()/ 1000000.0);
	}

	public String getMonthlyPrice() {
		NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
		numberFormat.setCurrency(Currency.getInstance(details.getCurrencyCode()));
		numberFormat.setRoundingMode(RoundingMode.DOWN);
		long productPrice = details.getPriceMicros();
		// Example: 59,880,000 micros with annual true gives 4,990,000 micros, shown as 4.99; a
		// monthly product shows its own price. Integer division drops any remainder.
		final long priceMonthly = annual ? productPrice / 12 : productPrice;
		return numberFormat.format(priceMonthly / 1000000.0);
	}
}
