package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) {
        // A restart caused by a configuration change is not counted again
        if (ForegroundTracker.changingConfig) {
            ForegroundTracker.changingConfig = false
        } else {
            ForegroundTracker.startedCount++
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The stop that precedes a configuration-change restart is not counted, so the matching
        // start is skipped too.
        if (activity.isChangingConfigurations) {
            ForegroundTracker.changingConfig = true
        } else {
            ForegroundTracker.startedCount--
            if (ForegroundTracker.startedCount < 0) {
                ForegroundTracker.startedCount = 0
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Nothing to do
    }

    override fun onActivityPaused(activity: Activity) {
        // Nothing to do
    }

    override fun onActivityResumed(activity: Activity) {
        // Nothing to do
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
        // Nothing to do
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Nothing to do
    }
}
