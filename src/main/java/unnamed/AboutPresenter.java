/*
 * Hands every AboutItem to its view as soon as it is built, and turns a selected item into
 * navigation through the activity.
 */
package unnamed;

import com.galtetor.app.web.view.WebActivity;

public class AboutPresenter {
    private final BaseActivity2 activity;
    private final AboutItemsCallback view;

    public AboutPresenter(BaseActivity2 activity, AboutItemsCallback view) {
        this.activity = Preconditions.checkNotNull(activity, "activity");
        this.view = Preconditions.checkNotNull(view, "view");
        // The items are delivered from inside the constructor, so the view receives them before
        // this presenter is returned to its creator.
        this.view.onItemsLoaded(AboutItem.values());
    }

    public void onAboutItemSelected(AboutItem item) {
        // Privacy policy and terms of service both start the same web page intent; VERSION falls
        // to the default case and does nothing.
        switch (item) {
            case PRIVACY_POLICY:
            case TERMS_OF_SERVICE:
                activity.startActivityUnlocked(WebActivity.createIntent(activity, "https://www.vaultly.example/privacy.html"));
                break;
            default:
                break;
        }
    }
}
