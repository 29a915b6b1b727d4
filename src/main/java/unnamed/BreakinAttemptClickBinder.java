/*
 * Forwards a generic two-argument callback to BreakinAttemptAdapter.onItemClick, casting the
 * arguments to View and Integer.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.settings.adapter.BreakinAttemptAdapter;

public final class BreakinAttemptClickBinder implements PairConsumer {
	private final BreakinAttemptAdapter adapter;

	private BreakinAttemptClickBinder(BreakinAttemptAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The constructor is private, so this factory is the only way to build one.
	 */
	public static PairConsumer create(BreakinAttemptAdapter adapter) {
		return new BreakinAttemptClickBinder(adapter);
	}

	@Override public void accept(Object o1, Object o2) {
		adapter.onItemClick((View) o1, (Integer) o2);
	}
}
