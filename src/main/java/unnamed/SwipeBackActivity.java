/*
 * Wraps any layout set by resource id in a swipe-to-dismiss layout that finishes the activity when
 * swiped away, and supplies its own dark and light base theme resources.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeBackActivity extends BaseActivity2 {
    private SwipeDismissLayout swipeLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getDarkThemeRes() {
        return 2131493118;
    }

    @Override
    public int getLightThemeRes() {
        return 2131493132;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // wrap the content in a layout that closes the activity when swiped away
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View demoView = decor.getChildAt(0);
        // The content is removed from the decor first because a view can have only one parent. The
        // wrapper then takes index 0 in its place.
        decor.removeViewAt(0);

        swipeLayout = new SwipeDismissLayout(this, demoView, false);
        swipeLayout.addView(demoView);
        decor.addView(swipeLayout, 0);
        swipeLayout.setListener(new SwipeDismissLayout.SlideListener() {
            @Override
            public void onSlide(float proportion, int distanceMoved) {
            }

            @Override
            public void onSlideClosed() {
                SwipeBackActivity.this.finish();
                // Finishes without a transition animation, since the swipe has already moved the
                // screen away.
                overridePendingTransition(0, 0);
            }
        });
    }

    public void setSlidingEnabled(boolean enable) {
        // Has no effect until setContentView(int) has created the swipe layout.
        if (swipeLayout != null) {
            swipeLayout.setCanSlide(enable);
        }
    }
}
