/*
 * Builds the main settings screen. The SettingsSectionsView callbacks deliver lists of
 * SettingsItem, and each list becomes tappable rows in the general, advanced or info section. Row
 * taps go back to the presenter through onSettingClicked. The premium status block is recomputed
 * on every resume from the ad config and the account manager, and tapping it opens an upsell
 * screen.
 */
package com.galtetor.app.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ajalt.reprint.module.spass.R;
import com.galtetor.app.App;

import java.util.List;

import unnamed.AnalyticsEvents;
import unnamed.DialogHelper;
import unnamed.MainSettingsClickListener;
import unnamed.MainSettingsPresenter;
import unnamed.Optional;
import unnamed.ReminderDialogFragment;
import unnamed.SettingsItem;
import unnamed.SettingsSectionsView;
import unnamed.SwipeBackActivity;
import unnamed.UpsellIntents;

public class MainSettingsActivity extends SwipeBackActivity implements SettingsSectionsView {
    @Bind(2131755373) ViewGroup mPremumStatusLayout;
    @Bind(2131755375) TextView mPremumStatusTitle;
    @Bind(2131755376) TextView mPremumStatusBody;
    @Bind(2131755377) LinearLayout mGeneralList;
    @Bind(2131755378) LinearLayout mAdvancedList;
    @Bind(2131755379) View mAdvancedListDivider;
    @Bind(2131755380) LinearLayout mInfoList;
    @Bind(2131755206) Toolbar mToolbar;

    private MainSettingsPresenter presenter;

    public static Intent createIntent(Context context) {
        return new Intent(context, MainSettingsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130968637);
        ButterKnife.bind(this);

        mToolbar.setTitle(2131296911);
        setupToolbar(mToolbar);

        presenter = new MainSettingsPresenter(this, this);

        // The reminder fragment is shown only when setEnabled(true) returns true; the tag string
        // names the fragment for the fragment manager.
        if (App.getAdConfig().setEnabled(true)) {
            DialogHelper.showFragment(this, new ReminderDialogFragment(),
                "FreePremiumStartedDialogFragment");
        }
    }

    /**
     * Runs on every resume so the status block reflects the current state. A present Optional
     * value takes priority over the premium account check, and with neither the block is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.getAnalytics().track(AnalyticsEvents.viewSettings);
        Optional<Long> premiumExpiration = App.getAdConfig().getDelayMillis();
        if (premiumExpiration.isPresent()) {
            mPremumStatusTitle.setText(2131296636);
            // The value serves both as the plural quantity and as the format argument, so 3 picks
            // the string for three and prints 3. intValue keeps only the low 32 bits of the long.
            mPremumStatusBody.setText(getResources().getQuantityString(2131361802,
                premiumExpiration.get().intValue(), premiumExpiration.get().intValue()));
            mPremumStatusLayout.setVisibility(View.VISIBLE);
        } else if (App.getAccountManager().isPremium()) {
            mPremumStatusTitle.setText(2131296649);
            mPremumStatusBody.setText(2131296635);
            mPremumStatusLayout.setVisibility(View.VISIBLE);
        } else {
            mPremumStatusLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(2131755373)
    public void onPremiumStatusClick() {
        startActivityUnlocked(
            UpsellIntents.hardUpsellIntent(this, "main_settings"));
    }

    @Override
    public void showOpenSections(List<SettingsItem> openSections) {
        addSettingViews(mGeneralList, openSections);
    }

    @Override
    public void showAdvancedSections(List<SettingsItem> advancedSections) {
        addSettingViews(mAdvancedList, advancedSections);
        if (advancedSections.isEmpty()) {
            mAdvancedListDivider.setVisibility(View.GONE);
        } else {
            mAdvancedListDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showInfoSections(List<SettingsItem> infoSections) {
        addSettingViews(mInfoList, infoSections);
    }

    /**
     * Rows are appended to whatever the group already holds; an empty list hides the whole group
     * instead.
     */
    private void addSettingViews(ViewGroup viewGroup, List<SettingsItem> settingsItems) {
        if (settingsItems.isEmpty()) {
            viewGroup.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = getLayoutInflater();
            SettingViewHolder sTitle = null;
            for (final SettingsItem setting : settingsItems) {
                // Inflating with the parent and attachToRoot false gives the row the group's
                // layout params without adding it; addView adds it once the row is filled in.
                View settingView = inflater.inflate(2130968763, viewGroup, false);
                sTitle = new SettingViewHolder(settingView);
                // An icon value of -1 means no icon, and the row's icon view is then removed from
                // the layout.
                if (setting.icon == -1) {
                    sTitle.icon.setVisibility(View.GONE);
                } else {
                    sTitle.icon.setVisibility(View.VISIBLE);
                    sTitle.icon.setImageResource(setting.icon);
                }
                // The PREMIUM item shows a different title to users whose account is not premium.
                if (setting == SettingsItem.PREMIUM && !App.getAccountManager().isPremium()) {
                    sTitle.title.setText(2131296835);
                } else {
                    sTitle.title.setText(setting.title);
                }
                settingView.setOnClickListener(MainSettingsClickListener.create(this, setting));

                viewGroup.addView(settingView);
            }
            // the last item of a section has no divider below it
            if (sTitle != null) {
                // INVISIBLE keeps the divider's space, so the last row stays as tall as the
                // others. sTitle is non-null here because the list was not empty.
                sTitle.divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives the item whose row was tapped and asks the presenter to open it; the View argument
     * is unused.
     */
    public void onSettingClicked(SettingsItem setting, View view) {
        presenter.openSection(setting);
    }

    /**
     * Holds the three views of one inflated row. The constructor binds them at once, so the fields
     * are usable as soon as it returns.
     */
    public static class SettingViewHolder {
        @Bind(2131755654) View divider;
        @Bind(R.id.icon) ImageView icon;
        @Bind(R.id.text) TextView title;

        public SettingViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
