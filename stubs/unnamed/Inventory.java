// Stand-in for the billing library's inventory (what the store says the user owns); the real billing library is not available.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The purchases and products the store returned for one query.
 */
public class Inventory {
    private final List<Purchase> purchases;
    private final List<Product> products;

    public Inventory(List<Purchase> purchases, List<Product> products) {
        this.purchases = Collections.unmodifiableList(new ArrayList<>(purchases));
        this.products = Collections.unmodifiableList(new ArrayList<>(products));
    }

    public List<Purchase> purchases() {
        return purchases;
    }

    public List<Product> products() {
        return products;
    }
}
