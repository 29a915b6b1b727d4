/*
 * Runs the two-step import tutorial, showing one popover step per onResume call and tracking the
 * start, each viewed step and completion. Each step's callback calls onResume again to advance.
 * Finishing clears the import flag and sets the docs-gallery flag, so the docs gallery tutorial
 * follows.
 */
package unnamed

import com.galtetor.app.App
import unnamed.PopoverSteps.Popover
import unnamed.PopoverSteps.Step

class ImportTutorial(private val view: PopoverSteps,
                     startFolderTutorialId : Int,
                     createFolderTutorialId : Int,
                     private val analytics : Analytics = App.getAnalytics()
) : SharedAlbumsPresenterBase() {

  private var index : Int = 0
  private val steps : List<Step>

  init {
    steps = listOf(
      Step("docs start", listOf(startFolderTutorialId), Popover(R.string.docs_tutorial_start_description, R.string.docs_tutorial_step_related_description), {
        onResume()
      }),
      Step("docs create folder", listOf(createFolderTutorialId), Popover(R.string.docs_tutorial_create_folder_description, R.string.docs_tutorial_step_required_description), {
        onResume()
      })
    )
  }

  override fun onPause() {}

  override fun onResume() {
    // Reached on the third call, after the steps at index 0 and 1 were shown.
    if (index >= steps.size) {
      analytics.track(AnalyticsEvents.docsTutorialComplete)
      ActivityUtils.setAppInstallNeeded(App.getInstance(), "import-tutorial-needed", false)
      // DocsGalleryTutorial sets this same key back to false when it finishes.
      ActivityUtils.setAppInstallNeeded(App.getInstance(), "docs-gallery-tutorial-needed", true)
    } else {
      if (index < 0) index = 0
      val step = steps.get(index)
      if (index == 0) {
        analytics.track(AnalyticsEvents.docsTutorialStart)
      }
      analytics.track(AnalyticsEvents.docsTutorialViewStep, "tag", step.tag)
      view.showSteps(step)
      index++
    }
  }

  override fun onDestroy() {}
}
