/*
 * Binds the fake-PIN settings screen's change row, view row and row text. It gives the two rows
 * and the inherited feature button debounced click handlers that call the activity. unbind clears
 * the three fields set here after the parent clears its own.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FakePinSettingsActivity$$ViewBinder<T extends FakePinSettingsActivity> extends PremiumFeatureSettingsActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.change_fake_pin, "field 'mChangeFakePin' and method 'onChangeFakePinClick'");
    // The change row is both kept in a field and given a click handler from the same lookup; the
    // view row below is handled the same way.
    target.mChangeFakePin = finder.castView(view, R.id.change_fake_pin, "field 'mChangeFakePin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onChangeFakePinClick();
      }
    });
    view = finder.findRequiredView(source, R.id.view_fake_pin, "field 'mViewFakePin' and method 'onViewFakePinClick'");
    target.mViewFakePin = finder.castView(view, R.id.view_fake_pin, "field 'mViewFakePin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewFakePinClick();
      }
    });
    view = finder.findRequiredView(source, R.id.change_fake_pin_text, "field 'mChangeFakePinText'");
    target.mChangeFakePinText = finder.castView(view, R.id.change_fake_pin_text, "field 'mChangeFakePinText'");
    // The feature button gets only a click handler here, and debouncing means a double tap toggles
    // the fake PIN once.
    view = finder.findRequiredView(source, R.id.feature_button, "method 'onFeatureToggle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFeatureToggle();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mChangeFakePin = null;
    target.mViewFakePin = null;
    target.mChangeFakePinText = null;
  }
}
