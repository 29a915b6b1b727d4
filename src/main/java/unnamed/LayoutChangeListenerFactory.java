package unnamed;

import android.view.View;

/**
 * Layout change listener of a SnackBarView: forwards each layout change to the bar, which then
 * slides in.
 */
public final class LayoutChangeListenerFactory implements View.OnLayoutChangeListener {
    private final SnackBarView snackBar;

    private LayoutChangeListenerFactory(SnackBarView snackBar) {
        this.snackBar = snackBar;
    }

    public static View.OnLayoutChangeListener create(SnackBarView snackBar) {
        return new LayoutChangeListenerFactory(snackBar);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        snackBar.onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
    }
}
