/*
 * A button hint that points users to the first main tab while sharing is on. isApplicable rules it
 * out at the PRIVATE location and once the private-tab hint is marked dismissed. createView, the
 * primary button and the secondary button each send their own analytics event.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.galtetor.app.App
import com.galtetor.app.main.view.MainActivity

class PrivateAlbumsHint : ButtonHint() {
    override fun getTitleRes(): Int {
        return R.string.hints_private_tab_title
    }

    override fun getDescriptionRes(): Int {
        return R.string.hints_private_tab_description
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_hint_private_tab
    }

    override fun getName(): String {
        return "private-albums"
    }

    override fun getPrimaryActionRes(): Int {
        return R.string.hints_shared_albums_action_primary
    }

    override fun getSecondaryActionRes(): Int {
        return R.string.appwide_no
    }

    override fun onPrimaryActionClicked(activity: LockScreenActivity, view: View, listener: Hint.HintActionListener?) {
        super.onPrimaryActionClicked(activity, view, listener)
        // Only MainActivity has tabs to select. From any other LockScreenActivity the click still
        // tracks its event but switches nothing.
        if (activity is MainActivity) {
            activity.selectTab(MainActivity.TAB_FIRST)
        }

        // Tracked after the tab switch and the base handling in super.
        App.getAnalytics().track(AnalyticsEvents.sharingEduInvitedTabHintContinue)
    }

    override fun onSecondaryActionClicked(view: View, listener: Hint.HintActionListener?) {
        super.onSecondaryActionClicked(view, listener)

        App.getAnalytics().track(AnalyticsEvents.sharingEduInvitedTabHintClose)
    }

    override fun getPriority(): Int {
        return 1
    }

    override fun isApplicable(context: Context, location: Hint.HintLocation): Boolean {
        return location != Hint.HintLocation.PRIVATE && SharingPreferences.getSharingEnabled() &&
                !SharingPreferences.getPrivateTabHintDismissed()
    }

    override fun createView(activity: LockScreenActivity, parent: ViewGroup, listener: Hint.HintActionListener?): View {
        // Tracked on every view creation, so each rebuild of the hint view counts as another view
        // event.
        App.getAnalytics().track(AnalyticsEvents.sharingEduInvitedTabHintView)
        return super.createView(activity, parent, listener)
    }
}
