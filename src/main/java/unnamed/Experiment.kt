package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.galtetor.app.App
import org.json.JSONObject
import java.util.Locale

abstract class Experiment(private val preferences: SharedPreferences = ExperimentPreferences.getPreferences()) {

    /**
     * The value relayed to switchboard
     */
    abstract val experimentName: String

    /**
     * The name used in analytics
     */
    abstract val analyticsName: String

    /**
     * Loads the assignment for this experiment from persistent storage
     */
    protected fun loadAssignment(): JSONObject? {
        // The stored text is the switchboard configuration serialized by assign(); org.json throws
        // JSONException if it is not valid JSON.
        return preferences.getStringPref(experimentName)?.let { JSONObject(it) }
    }

    protected open fun getCohort(): String? {
        val assignment = loadAssignment()
        // A missing "cohort" key yields null rather than an empty string.
        return assignment?.optString("cohort", null)
    }

    open fun isAssigned(): Boolean {
        // Both parts must hold: a stored object without a "cohort" key, or an empty one, counts as
        // unassigned.
        return getCohort() != null && (loadAssignment()?.length() ?: 0 > 0)
    }

    /**
     * Assign this particular experiment, caching its results locally for later user.
     *
     * If the experiment has already been assigned, this will be a noop.
     */
    open fun assign(switchboard: SwitchboardConfig, context: Context = App.getInstance()) {
        // Once anything is stored, later switchboard values are ignored, even if the user is no
        // longer in the experiment.
        if (!switchboard.isInExperiment(context, experimentName) || loadAssignment() != null) {
            // We're not in the experiment or already were assigned, return
            return
        }

        // Check experiment value and cache
        val configuration = switchboard.getExperimentValues(context, experimentName)
        // A null or empty configuration stores nothing, so a later call can still assign.
        if (configuration != null && configuration.length() > 0) {
            preferences.edit().putString(experimentName, configuration.toString()).apply()
            // Fires only on the call that stores the value; assign returns early afterwards.
            if (isAssigned()) {
                track("ASSIGNED_COHORT")
            }
        }
    }

    /**
     * Track that the start of the experiment.
     *
     * e.g. Some step given to the user
     *
     */
    open fun trackStart() {
        if (isAssigned()) {
            track("START")
        }
    }

    /**
     * Track that the end of the experiment - that the user has reached the
     * intended, trackable state.
     *
     * Note trackEnd should not necessarily indicate that the user has completed
     * a flow, just that the experiment is in its terminal state.
     *
     */
    open fun trackEnd() {
        if (isAssigned()) {
            track("END")
        }
    }

    /**
     * Track an part of the experiment that does not indicate a start or end.
     *
     * @param step  Name of the event; this will automatically prefixed with an exp indicator.
     */
    protected open fun track(step: String, vararg props: Pair<String, Any?>, analytics: AnalyticsHub = App.getAnalytics()) {
        if (isAssigned()) {
            val e = createEvent(step)
            // The "cohort" pair is appended after the caller's props.
            analytics.track(e, *props, "cohort" to (getCohort() ?: "<unassigned>"))
        }
    }

    /**
     * Creates an event tagged with the specific experiment things.
     */
    protected fun createEvent(step: String): AnalyticsEvent {
        // Locale.US keeps case mapping locale-independent. Example: analyticsName "sharing_beta"
        // and step "START" give "EXP_SHARING_BETA_START".
        val e = "EXP_${analyticsName.toUpperCase(Locale.US)}_$step"
        return AnalyticsEvent(e, false, experimentNames, false, false)
    }

    /**
     * Shared by every experiment; each event is created with these collector names.
     */
    companion object {
        /**
         * A list of events that should be forced to analytics on track
         */
        protected val experimentNames: List<String> = listOf(
                AmplitudeCollector.NAME
        )
    }
}
