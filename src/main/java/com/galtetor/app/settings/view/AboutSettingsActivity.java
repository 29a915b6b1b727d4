/*
 * Shows a list of about items as tappable rows under a toolbar. onCreate binds the views, sets the
 * toolbar and creates an AboutPresenter with this activity as both context and AboutItemsCallback.
 * When the items arrive through onItemsLoaded, one row per item is inflated into mContainer.
 * onSettingClick hands a chosen item back to the presenter's onAboutItemSelected.
 */
package com.galtetor.app.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;

import unnamed.AboutItem;
import unnamed.AboutItemClickListener;
import unnamed.AboutItemsCallback;
import unnamed.AboutPresenter;
import unnamed.SwipeBackActivity;

public class AboutSettingsActivity extends SwipeBackActivity implements AboutItemsCallback {
  @Bind(2131755202) LinearLayout mContainer;
  @Bind(2131755206) Toolbar mToolbar;

  private AboutPresenter presenter;

  /**
   * FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing instance in the
   * task instead of stacking a second copy.
   */
  public static Intent createIntent(Context context) {
    Intent i = new Intent(context, AboutSettingsActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return i;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130968638);
    // The @Bind fields stay null until this call, so it has to come before the toolbar setup and
    // before the presenter exists.
    ButterKnife.bind(this);

    mToolbar.setTitle(2131296291);
    setupToolbar(mToolbar);

    // The presenter is created after binding, so mContainer is already set if it calls
    // onItemsLoaded.
    presenter = new AboutPresenter(this, this);
  }

  @Override public void onItemsLoaded(AboutItem[] items) {
    addSettingViews(mContainer, items);
  }

  /**
   * The container is not cleared here. Rows from a second call are appended after the rows already
   * present.
   */
  private void addSettingViews(ViewGroup container, AboutItem[] items) {
    LayoutInflater inflater = getLayoutInflater();
    for (AboutItem item : items) {
      // attachToRoot is false, so the row gets layout params from the container but is attached
      // only by the addView below.
      View settingItem = inflater.inflate(2130968761, container, false);
      SettingViewHolder viewHolder = new SettingViewHolder(settingItem);
      viewHolder.title.setText(item.title);
      // isEmpty is true for both null and "". Either way the subtitle goes GONE and takes no
      // space, so the title stands alone in the row.
      if (TextUtils.isEmpty(item.subtitle)) {
        viewHolder.subtitle.setVisibility(View.GONE);
      } else {
        viewHolder.subtitle.setVisibility(View.VISIBLE);
        viewHolder.subtitle.setText(item.subtitle);
      }
      settingItem.setOnClickListener(AboutItemClickListener.create(this, item));
      container.addView(settingItem);
    }
  }

  public void onSettingClick(AboutItem item, View v) {
    presenter.onAboutItemSelected(item);
  }

  /**
   * Holds one row's two text views. They are filled by ButterKnife.bind in the constructor from
   * the row passed in.
   */
  public static class SettingViewHolder {
    @Bind(R.id.title) TextView title;
    @Bind(2131755164) TextView subtitle;

    public SettingViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }
}
