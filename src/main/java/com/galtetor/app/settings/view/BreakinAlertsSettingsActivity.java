/*
 * Lists recorded break-in attempts and shows a captured photo in a full-screen dialog, with a
 * BreakinAlertsPresenter supplying the data. onCreate sets up the toolbar and its clear menu, then
 * a vertical list whose adapter starts without items and reports to the presenter. The presenter
 * is resumed and paused along with the activity. It reports back through onFilesLoaded, which
 * refreshes the list, the placeholder and the clear icon. It also reports through onFileImported,
 * which opens the photo or shows a failure toast.
 */
package com.galtetor.app.settings.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.ajalt.reprint.module.spass.R;
import com.galtetor.app.settings.adapter.BreakinAttemptAdapter;

import java.io.File;
import java.util.List;

import unnamed.BreakinAlertsDialogClickListener;
import unnamed.BreakinAlertsPresenter;
import unnamed.BreakinAlertsToolbarListener;
import unnamed.BreakinAttempt;
import unnamed.ImportProgressView;
import unnamed.ThumbnailGenerator;

public class BreakinAlertsSettingsActivity extends PremiumFeatureSettingsActivity implements ImportProgressView {
    @Bind(R.id.empty)
    View mPlaceholder;

    @Bind(R.id.list)
    RecyclerView mRecyclerView;

    private BreakinAlertsPresenter presenter;
    private BreakinAttemptAdapter adapter;

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, BreakinAlertsSettingsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setTitle(R.string.settings_feature_title_breakins);
        setupToolbar(mToolbar);
        setFeatureDescription(R.string.settings_feature_title_breakins_description);
        mToolbar.inflateMenu(R.menu.menu_breakin_alerts_settings);
        mToolbar.setOnMenuItemClickListener(BreakinAlertsToolbarListener.create(this));

        presenter = new BreakinAlertsPresenter(this, this);
        // The adapter starts with a null item list; items arrive later through onFilesLoaded.
        adapter = new BreakinAttemptAdapter(this, null);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusable(false);

        // The swipe helper comes from the adapter and must be attached to this RecyclerView for
        // row swipes to reach it. The presenter is then set as the adapter's listener.
        adapter.createSwipeHelper().attachToRecyclerView(mRecyclerView);
        adapter.setListener(presenter);
    }

    /**
     * Returns true only for the clear item, marking the click as handled; any other item returns
     * false so it can be handled elsewhere.
     */
    public boolean handleMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.clear) {
            presenter.clearAttempts();
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter follows the visible lifecycle: resume is called on each onResume and pause
        // on each onPause.
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_breakin_alerts_settings;
    }

    @OnClick(R.id.feature_button)
    public void onFeatureButtonClick() {
        presenter.toggleFeature();
    }

    @Override
    public void onFilesLoaded(List<BreakinAttempt> files) {
        // A null list and an empty list are both treated as no attempts.
        boolean hasFiles = files != null && !files.isEmpty();
        // With attempts, the clear icon is fully opaque and the placeholder is hidden. With none,
        // the icon drops to alpha 76 of 255, about 30 percent, and the placeholder is shown.
        mToolbar.getMenu().findItem(R.id.clear).getIcon().setAlpha(hasFiles ? 255 : 76);
        mPlaceholder.setVisibility(hasFiles ? View.GONE : View.VISIBLE);
        adapter.setItems(files);
        mRecyclerView.invalidate();
    }

    @Override
    public void onFileImported(File file, long timestamp) {
        // A null file, or one whose absolute path is empty, gets a failure toast instead of a
        // dialog.
        if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
            // The timestamp becomes relative text such as "5 minutes ago", shown under the image.
            final CharSequence display = DateUtils.getRelativeTimeSpanString(timestamp);
            final Dialog dialog = new Dialog(this, R.style.ImageDialog) {
                @Override
                public boolean onCreateOptionsMenu(Menu menu) {
                    // The dialog's menu is inflated with the activity's inflater.
                    BreakinAlertsSettingsActivity.this.getMenuInflater().inflate(R.menu.menu_photo_security, menu);
                    return true;
                }

                @Override
                public boolean onMenuItemSelected(int featureId, MenuItem item) {
                    // Menu selections are routed to onOptionsItemSelected, so both the close item
                    // and home dismiss the dialog; other ids go to the default handling.
                    return onOptionsItemSelected(item);
                }

                @Override
                public boolean onOptionsItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.close:
                        case android.R.id.home:
                            dismiss();
                            return true;
                    }
                    return super.onOptionsItemSelected(item);
                }
            };
            View content = LayoutInflater.from(this).inflate(R.layout.dialog_image, null);
            ImageView imageView = (ImageView) content.findViewById(R.id.image);
            // If the inflated layout has no image view, neither a dialog nor a toast appears.
            if (imageView != null) {
                imageView.setOnClickListener(BreakinAlertsDialogClickListener.create(dialog));
                ThumbnailGenerator.forFile(file).rotate(6).fitCenter().into(imageView);
                // Dims the activity behind the dialog while it is open.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.setContentView(content);
                dialog.show();

                // The caption is filled in after show and looked up without a null check, so the
                // dialog_image layout must contain a text view with this id.
                TextView text = (TextView) content.findViewById(R.id.text);
                text.setText(display);
                text.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(this, R.string.failed_import, Toast.LENGTH_SHORT).show();
        }
    }

    // Tapping the image closes the dialog.
    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }
}
