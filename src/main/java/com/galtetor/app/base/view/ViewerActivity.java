/*
 * Shows pages in a ViewerPager under a top app bar, with a bottom row of action buttons, and
 * slides both bars out of view and back. onCreate binds the views and waits for the first layout
 * so the toolbar and button row have real heights, then builds one slide animator for each; until
 * then showControls and hideControls do nothing. controlsVisible records the current state, and a
 * Handler hides the bars 3000 ms after the most recent resetHideTimer, which onResume and
 * showControls call and onPause cancels. The remaining methods answer ViewerView calls by changing
 * the title, the progress bar, the zoom label and snackbars.
 */
package com.galtetor.app.base.view;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.galtetor.app.R;

import java.util.Locale;

import unnamed.DisplayUtils;
import unnamed.BaseActivity2;
import unnamed.ViewerView;

public abstract class ViewerActivity extends BaseActivity2 implements ViewerView {
    /**
     * Both animators stay null until the app bar's first global layout, and the null checks in
     * showControls and hideControls rely on this.
     */
    private ObjectAnimator appBarAnimator;
    private ObjectAnimator actionButtonsAnimator;

    /**
     * In milliseconds, shared by both slide animators.
     */
    private final int animationDuration = 500;

    private final int hideDelay = 3000;
    private final Handler hideHandler = new Handler();
    /**
     * Because the runnable checks controlsVisible, a timer that fires after the bars were already
     * hidden does not run the hide animations a second time.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (controlsVisible) {
                hideControls();
            }
        }
    };

    /**
     * Set to true at the end of onCreate. After that it changes only in showControls and
     * hideControls, and only once the animators exist.
     */
    private boolean controlsVisible;

    @Bind(R.id.snappy_bottomsheet) public BottomSheetLayout bottomsheet;
    @Bind(R.id.coordinator) public CoordinatorLayout coordinatorLayout;
    @Bind(R.id.app_bar_layout) protected AppBarLayout appBarLayout;
    @Bind(R.id.toolbar) public Toolbar toolbar;
    @Bind(R.id.view_pager) public ViewerPager viewPager;
    @Bind(R.id.action_buttons) public LinearLayout actionButtonContainer;
    @Bind(R.id.action_share) public ImageButton shareButton;
    @Bind(R.id.action_export) public ImageButton exportButton;
    @Bind(R.id.action_move) public ImageButton moveButton;
    @Bind(R.id.action_delete) public ImageButton deleteButton;
    @Bind(R.id.action_rotate) public ImageButton rotateButton;
    @Bind(R.id.progress) protected ProgressBar progressBar;

    protected View toolbarCustomView;
    protected TextView zoomText;
    public ImageButton firstToolbarButton;
    public ImageButton secondToolbarButton;

    /**
     * Kept so showSnackbar can extend the snackbar already on screen instead of stacking a new
     * one.
     */
    private Snackbar snackbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);
        ButterKnife.bind(this);

        // From KitKat on, the bottom sheet is laid out full screen with the status bar hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bottomsheet.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                             | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        setupToolbar(toolbar);

        // Heights read before layout are zero, which would give animators that move nothing, so
        // the animators are built in this one-time layout callback.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver vto = appBarLayout.getViewTreeObserver();
                // Moves the app bar up by the toolbar's height. start() hides it and reverse()
                // brings it back to translation 0.
                appBarAnimator = ObjectAnimator.ofFloat(appBarLayout, "translationY", 0, -toolbar.getHeight());
                appBarAnimator.setDuration(animationDuration);

                // Moves the button row down by its own height, mirroring the app bar.
                actionButtonsAnimator = ObjectAnimator.ofFloat(actionButtonContainer,
                                                               "translationY",
                                                               0,
                                                               actionButtonContainer.getHeight());
                actionButtonsAnimator.setDuration(animationDuration);

                // Removing the listener keeps later layouts from replacing the animators. The
                // non-deprecated removal method exists only from Jelly Bean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    vto.removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    vto.removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Inflating against the toolbar without attaching gives the view Toolbar.LayoutParams,
        // which the cast below needs, before the view is added by hand.
        toolbarCustomView = getLayoutInflater().inflate(R.layout.custom_viewer_toolbar, toolbar, false);
        firstToolbarButton = (ImageButton)toolbarCustomView.findViewById(R.id.first_button);
        secondToolbarButton = (ImageButton)toolbarCustomView.findViewById(R.id.second_button);
        zoomText = (TextView)toolbarCustomView.findViewById(R.id.zoom);

        toolbar.addView(toolbarCustomView);

        Toolbar.LayoutParams params = (Toolbar.LayoutParams) toolbarCustomView.getLayoutParams();
        params.gravity = Gravity.END;
        toolbarCustomView.setLayoutParams(params);
        // Stays hidden until setToolbarCustomViewVisible(true).
        toolbarCustomView.setVisibility(View.GONE);

        controlsVisible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the 3000 ms countdown, so bars showing on return are hidden again
        // later.
        resetHideTimer();
    }

    @Override
    protected void onPause() {
        // Drops a pending hide so it cannot run while the activity is paused.
        hideHandler.removeCallbacks(hideRunnable);
        super.onPause();
    }

    public void setToolbarTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    @Override
    public void setToolbarCustomViewVisible(boolean visible) {
        toolbarCustomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCurrentPage(int position) {
        // Out-of-range positions are ignored, which includes every position when the adapter is
        // empty. The adapter must already be set. The jump is made without smooth scrolling.
        if (position >= 0 && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position, false);
            //update the toolbar title with the name of the current item
            setToolbarTitle(viewPager.getAdapter().getPageTitle(position));
        }
    }

    @Override
    public void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void showControls() {
        // reverse() plays each slide backward to translation 0. Restarting the timer then
        // schedules the next automatic hide.
        if (appBarAnimator != null && actionButtonsAnimator != null) {
            controlsVisible = true;
            appBarAnimator.reverse();
            actionButtonsAnimator.reverse();
            resetHideTimer();
        }
    }

    @Override
    public void hideControls() {
        if (appBarAnimator != null && actionButtonsAnimator != null) {
            // The pending hide timer is left running; when it fires it sees controlsVisible false
            // and does nothing.
            controlsVisible = false;
            appBarAnimator.start();
            actionButtonsAnimator.start();
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSnackbar() {
        // A snackbar that is already showing gets its long duration set again and is shown once
        // more, instead of a second one being made. Otherwise a new snackbar is built on the
        // coordinator layout.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.setDuration(Snackbar.LENGTH_LONG);
        } else {
            snackbar = Snackbar.make(coordinatorLayout, R.string.snackbar_going_to_market, Snackbar.LENGTH_LONG);
        }

        snackbar.show();
    }

    @Override
    public void showMessage(int quantity, String message) {
        // The count is passed twice together with message to build text whose plural form follows
        // quantity.
        String text = DisplayUtils.getQuantityText(this, R.plurals.photo_cant_move_or_share_to_vault_alert, quantity, quantity, message);
        Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void setZoomLevel(float zoomLevel) {
        // Three decimals and a trailing x, so 1.5f shows as 1.500x. Locale.US keeps the decimal
        // point from becoming a comma.
        zoomText.setText(String.format(Locale.US, "%.3fx", zoomLevel));
    }

    /**
     * Called after the adapter's pages were replaced: the title holds the page number and the
     * count, which both move when pages are added or removed, so it is read again.
     */
    public void refreshPage(int position) {
        // Same bounds check as setCurrentPage, but the pager stays on its current item.
        if (position >= 0 && position < viewPager.getAdapter().getCount()) {
            setToolbarTitle(viewPager.getAdapter().getPageTitle(position));
        }
    }

    public void showMoved(int count, String albumName) {
        // Like showMessage, count is passed twice with albumName to pick and fill the plural text.
        String text = DisplayUtils.getQuantityText(this, R.plurals.gallery_moved_items, count, count, albumName);
        Snackbar.make(coordinatorLayout, text, Snackbar.LENGTH_LONG).show();
    }

    public void finishViewer() {
        finish();
    }

    /**
     * Removing before posting keeps at most one hide pending, so each call pushes the hide back a
     * full 3000 ms.
     */
    public void resetHideTimer() {
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, hideDelay);
    }
}
