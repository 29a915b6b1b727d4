// Stand-in for the billing library's SKU query result; the real billing library is not available.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkuDetailsResult {
    private final List<Product> products;

    public SkuDetailsResult(List<Product> products) {
        this.products = Collections.unmodifiableList(new ArrayList<>(products));
    }

    public List<Product> getProducts() {
        return products;
    }
}
