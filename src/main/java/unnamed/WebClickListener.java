/*
 * Passes each click, with the clicked view, to the owning activity's onNavigationClicked; create
 * is the only way to build one.
 */
package unnamed;

import android.view.View;

import com.galtetor.app.web.view.WebActivity;

public final class WebClickListener implements View.OnClickListener {
    private final WebActivity owner;

    private WebClickListener(WebActivity owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(WebActivity owner) {
        return new WebClickListener(owner);
    }

    @Override
    public void onClick(View v) {
        owner.onNavigationClicked(v);
    }
}
