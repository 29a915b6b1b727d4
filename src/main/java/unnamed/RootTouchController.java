package unnamed;

import android.view.View;

/**
 * Fades the root view while the pager is dragged past the page read last, and reports
 * completion once a page beyond it is selected.
 */
public class RootTouchController implements PageChangeListener {
    public interface Callback {
        void onComplete();
    }

    private final View rootView;
    private Callback callback;
    private boolean rtl;
    private int lastPage;

    public RootTouchController(View rootView) {
        this.rootView = rootView;
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setup(WelcomeScreenConfig config) {
        rtl = config.isRtl();
        lastPage = config.lastPageIndex();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the left page of a drag, so past the last page means the last page in
        // left-to-right and the page before it in right-to-left.
        if (!rtl && position == lastPage) {
            rootView.setAlpha(1f - positionOffset);
        } else if (rtl && position == lastPage - 1) {
            rootView.setAlpha(positionOffset);
        } else {
            rootView.setAlpha(1f);
        }
    }

    @Override
    public void onPageSelected(int position) {
        boolean beyondLast = rtl ? position < lastPage : position > lastPage;
        if (beyondLast && callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
