/*
 * Wires the album-lock settings screen's views to the activity's fields and handlers, after the
 * parent binder has bound its own. bind looks up each view by id, casts it to the field's type and
 * stores it. The send and unlock buttons get debounced click listeners, and the access-code field
 * gets a text watcher; all three call back into the activity. unbind runs the parent's unbind
 * first and then nulls every field set here, so the activity holds no view references once
 * unbound.
 */
package com.galtetor.app.settings.view;

import com.galtetor.app.R;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AlbumLockSettingsActivity$$ViewBinder<T extends AlbumLockSettingsActivity> extends PremiumFeatureSettingsActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder runs first, so inherited fields are set before this screen's views are
    // bound.
    super.bind(finder, target, source);

    View view;
    // The quoted description names the field, and any bound method, in the error raised when a
    // required view is missing from the layout.
    view = finder.findRequiredView(source, R.id.step_one, "field 'mStepOne'");
    target.mStepOne = finder.castView(view, R.id.step_one, "field 'mStepOne'");
    view = finder.findRequiredView(source, R.id.step_two, "field 'mStepTwo'");
    target.mStepTwo = finder.castView(view, R.id.step_two, "field 'mStepTwo'");
    view = finder.findRequiredView(source, R.id.send_access_code, "field 'mSendAccessCode' and method 'onSendAccessCodeClick'");
    target.mSendAccessCode = finder.castView(view, R.id.send_access_code, "field 'mSendAccessCode'");
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a
    // double tap calls onSendAccessCodeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSendAccessCodeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.access_code_layout, "field 'mAccessCodeLayout'");
    target.mAccessCodeLayout = finder.castView(view, R.id.access_code_layout, "field 'mAccessCodeLayout'");
    view = finder.findRequiredView(source, R.id.access_code, "field 'mAccessCode' and method 'onAccessCodeChanged'");
    target.mAccessCode = finder.castView(view, R.id.access_code, "field 'mAccessCode'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onAccessCodeChanged(text);
      }

      @Override public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable editable) {
      }
    });
    view = finder.findRequiredView(source, R.id.unlock_all_albums, "field 'mUnlockAllAlbums' and method 'onUnlockAllAlbumsClick'");
    target.mUnlockAllAlbums = finder.castView(view, R.id.unlock_all_albums, "field 'mUnlockAllAlbums'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onUnlockAllAlbumsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.send_progress, "field 'mSendProgressBar'");
    target.mSendProgressBar = finder.castView(view, R.id.send_progress, "field 'mSendProgressBar'");
    view = finder.findRequiredView(source, R.id.verify_progress, "field 'mVerifyProgressBar'");
    target.mVerifyProgressBar = finder.castView(view, R.id.verify_progress, "field 'mVerifyProgressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mStepOne = null;
    target.mStepTwo = null;
    target.mSendAccessCode = null;
    target.mAccessCodeLayout = null;
    target.mAccessCode = null;
    target.mUnlockAllAlbums = null;
    target.mSendProgressBar = null;
    target.mVerifyProgressBar = null;
  }
}
