/*
 * Binds the break-in alerts screen's list and placeholder views and sends feature-button clicks to
 * the activity, after the parent binder has run; unbind clears the two fields again.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class BreakinAlertsSettingsActivity$$ViewBinder<T extends BreakinAlertsSettingsActivity> extends PremiumFeatureSettingsActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mPlaceholder'");
    // The placeholder field is a plain View, so the found view is stored without a cast.
    target.mPlaceholder = view;
    // The feature button is bound only for its click handler and no field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.feature_button, "method 'onFeatureButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFeatureButtonClick();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mRecyclerView = null;
    target.mPlaceholder = null;
  }
}
