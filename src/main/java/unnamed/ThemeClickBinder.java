/*
 * Adapts ThemeAdapter.onItemClick to a PairConsumer, so a generic click callback can drive it.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.settings.adapter.ThemeAdapter;

public final class ThemeClickBinder implements PairConsumer {
    private final ThemeAdapter adapter;

    private ThemeClickBinder(ThemeAdapter adapter) {
        this.adapter = adapter;
    }

    public static PairConsumer create(ThemeAdapter adapter) {
        return new ThemeClickBinder(adapter);
    }

    @Override public void accept(Object o1, Object o2) {
        // The arguments must be a View and then an Integer, otherwise the cast throws
        // ClassCastException.
        adapter.onItemClick((View) o1, (Integer) o2);
    }
}
