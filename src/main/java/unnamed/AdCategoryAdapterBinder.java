/*
 * Adapts an AdCategoryAdapter to PairConsumer, so a generic two-argument click callback reaches
 * the adapter's onItemClick.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.monetization.adapter.AdCategoryAdapter;

public final class AdCategoryAdapterBinder implements PairConsumer {
    private final AdCategoryAdapter adapter;

    private AdCategoryAdapterBinder(AdCategoryAdapter adapter) {
        this.adapter = adapter;
    }

    public static PairConsumer create(AdCategoryAdapter adapter) {
        return new AdCategoryAdapterBinder(adapter);
    }

    @Override public void accept(Object o1, Object o2) {
        // The first argument must be a View and the second an Integer, or the cast throws
        // ClassCastException.
        adapter.onItemClick((View) o1, (Integer) o2);
    }
}
