/*
 * Walks a one-entry list of popover steps: each onResume shows the step at currentStep, logs a
 * view event (plus a start event for the first step) and advances the index. The step's callback
 * calls onResume again, so once the list is used up the next call logs completion and clears the
 * "import-tutorial-needed" install flag.
 */
package unnamed

import android.support.annotation.IdRes
import com.galtetor.app.App
import com.radaee.viewlib.R

class ImportTutorialPresenter(
    private val view: PopoverSteps,
    @IdRes anchor: Int,
    private val analytics: AnalyticsHub = App.getAnalytics()) : SharedAlbumsPresenterBase() {

    /**
     * Index of the next step to show; it moves past the end to mark the tutorial as finished.
     */
    private var currentStep = 0

    private val steps = listOf(PopoverSteps.Step("start", listOf(anchor), PopoverSteps.Popover(
        R.string.helpme_import_step_1_title, R.string.helpme_import_step_1_description)) {
        // Re-entering here after the single step finds currentStep equal to steps.size (1), so the
        // completion branch runs.
        onResume()
    })

    override fun onEnter() {

    }

    override fun onExit() {

    }

    override fun onResume() {
        if (currentStep < steps.size) {
            if (currentStep < 0) {
                currentStep = 0
            }
            val nextStep = steps[currentStep]
            if (currentStep == 0) {
                analytics.track(AnalyticsEvents.importTutorialStart)
            }
            analytics.track(AnalyticsEvents.importTutorialViewStep, "tag", nextStep.tag)
            view.showSteps(nextStep)
            currentStep += 1
        } else {
            analytics.track(AnalyticsEvents.importTutorialComplete)
            AppInstallPrefs.setFlag(App.getInstance(), "import-tutorial-needed", false)
        }
    }
}
