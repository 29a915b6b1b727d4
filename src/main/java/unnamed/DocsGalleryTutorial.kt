/*
 * Steps through a two-step popover tutorial for the docs gallery, showing one step per onResume
 * call and tracking analytics as it goes. Each step's callback calls onResume again, so completing
 * a step shows the next one. Once both steps are shown, the next call records completion and
 * clears the docs-gallery tutorial flag.
 */
package unnamed

import com.galtetor.app.App
import unnamed.PopoverSteps.Popover
import unnamed.PopoverSteps.Step

class DocsGalleryTutorial(private val view: PopoverSteps,
                          startFolderView: Int,
                          photoFolderView: Int,
                          private val analytics : Analytics = App.getAnalytics()) : SharedAlbumsPresenterBase() {

  private var index : Int = 0

  private val steps : List<Step>

  init {
    this.steps = listOf(
      Step("docs gallery start", listOf(startFolderView), Popover(R.string.docs_gallery_tutorial_start_description, R.string.docs_gallery_tutorial_step_description), {
        onResume()
      }),
      Step("docs gallery photo", listOf(photoFolderView), Popover(R.string.docs_gallery_tutorial_start_description, R.string.docs_gallery_tutorial_step_description), {
        onResume()
      })
    )
  }

  override fun onPause() {}

  override fun onResume() {
    // With two steps, indices 0 and 1 show steps and index 2 finishes the tutorial.
    if (index >= steps.size) {
      analytics.track(AnalyticsEvents.docsGalleryTutorialComplete)
      ActivityUtils.setAppInstallNeeded(App.getInstance(), "docs-gallery-tutorial-needed", false)
    } else {
      if (index < 0) index = 0
      val step = steps.get(index)
      if (index == 0) {
        analytics.track(AnalyticsEvents.docsGalleryTutorialStart)
      }
      analytics.track(AnalyticsEvents.docsGalleryTutorialViewStep, "tag", step.tag)
      view.showSteps(step)
      // Advanced after showing, so the next call picks the following step.
      index++
    }
  }

  override fun onDestroy() {}
}
