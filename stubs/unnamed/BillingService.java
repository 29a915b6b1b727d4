// Stand-in for the billing library's SKU query service; the real billing library is not available.
package unnamed;

import java.util.List;

public interface BillingService {
    /** Name of the service, for logs. */
    String getName();

    /** itemType may be null for the default type; answers go to listener. */
    void querySkuDetails(String itemType, List<String> skus, SkuDetailsListener listener);
}
