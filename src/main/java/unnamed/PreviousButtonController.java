package unnamed;

import android.view.View;

/**
 * Button that goes back a page; hidden on the first page.
 */
public class PreviousButtonController implements PageChangeListener {
    private final View button;
    private int firstPage;
    private int lastPage;

    public PreviousButtonController(View button) {
        this.button = button;
    }

    public void setListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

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
        button.setVisibility(position != firstPage ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
