package unnamed;

import android.app.Activity;

import com.galtetor.app.App;

public final class UpgradeDialogs {
	/**
	 * Shows the upgrade dialog for the given feature on the main thread if the app is in the foreground.
	 */
	public static void showUpgradeDialog(Activity activity, Feature feature) {
		// Outside the foreground the request is dropped, not queued.
		if (ForegroundTracker.isInForeground()) {
			// The feature's enum name becomes the dialog source and the analytics "from" value.
			AppExecutors.runOnMain(UpgradeRunnable.create(activity, feature.name()));
		}
	}

	/**
	 * This runs a premium feature if it is unlocked, otherwise shows an upgrade dialog.
	 */
	public static void runIfUnlocked(Activity activity, Feature feature, Runnable onUnlock) {
		runIfUnlocked(activity, App.getAccountManager(), feature, onUnlock);
	}

	/**
	 * This runs a premium feature if it is unlocked, otherwise shows an upgrade dialog.
	 * The feature is checked against the given account manager.
	 */
	public static void runIfUnlocked(Activity activity, AccountManager2 accountManager, Feature feature, Runnable onUnlock) {
		Preconditions.checkNotNull(activity);
		Preconditions.checkNotNull(feature);
		Preconditions.checkNotNull(accountManager);
		Preconditions.checkNotNull(onUnlock);
		// The action also runs without the feature when this flavor offers no premium purchase, so
		// no dialog appears there.
		if (!accountManager.hasFeature(feature) && AppFlavorHolder.getFlavor().canBuyPremium()) {
			showUpgradeDialog(activity, feature);
			return;
		}
		onUnlock.run();
	}
}
