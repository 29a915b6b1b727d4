package unnamed;

import android.view.View;

/**
 * A welcome screen button whose visibility follows the selected page.
 */
public abstract class PageButtonController implements PageChangeListener {
    private final View button;
    protected int firstPage;
    protected int lastPage;

    protected PageButtonController(View button) {
        this.button = button;
    }

    public void setListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /** Whether the button shows on the page at position. */
    protected abstract boolean isShownOn(int position);

    @Override
    public void setup(WelcomeScreenConfig config) {
        firstPage = config.firstPageIndex();
        lastPage = config.lastPageIndex();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        button.setVisibility(isShownOn(position) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
