/*
 * Attaches the lock-screen settings activity's views to its fields and routes clicks to its
 * handler methods, using Butter Knife's Finder to look up each view by id in the given source.
 * bind must run after the activity's layout is in place. Every lookup is required and fails with
 * the quoted field description when a view is absent or of the wrong type. unbind drops every view
 * reference that bind set, so the activity no longer holds the view tree afterwards.
 */
package com.galtetor.app.settings.view;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LockScreenSettingsActivity$$ViewBinder<T extends LockScreenSettingsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Fills the target's fields in a fixed order and reuses one local for each view, so each click
     * listener goes on the view found just before it. The strings appear only in the error Butter
     * Knife raises when a lookup or cast fails.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131755206, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, 2131755206, "field 'mToolbar'");
        // A view that also carries a click handler names both the field and the method in its
        // description, so a failure message points at both.
        view = finder.findRequiredView(source, 2131755353, "field 'mLockTypeContainer' and method 'onLockTypeClick'");
        target.mLockTypeContainer = finder.castView(view, 2131755353, "field 'mLockTypeContainer'");
        // Butter Knife's debouncing listener ignores clicks that arrive before the main thread has
        // run its re-enable step after an earlier click, so a fast double tap reaches the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onLockTypeClick();
            }
        });
        view = finder.findRequiredView(source, 2131755354, "field 'mLockType'");
        target.mLockType = finder.castView(view, 2131755354, "field 'mLockType'");
        view = finder.findRequiredView(source, 2131755355, "field 'mChangeLockContainer' and method 'onChangeLockTypeClick'");
        target.mChangeLockContainer = finder.castView(view, 2131755355, "field 'mChangeLockContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onChangeLockTypeClick();
            }
        });
        view = finder.findRequiredView(source, 2131755356, "field 'mChangeLock'");
        target.mChangeLock = finder.castView(view, 2131755356, "field 'mChangeLock'");
        // The hide-touches handler goes on this container and not on the switch bound just below,
        // so it is the row that receives onHideTouchesClick.
        view = finder.findRequiredView(source, 2131755358, "field 'mHideTouchesContainer' and method 'onHideTouchesClick'");
        target.mHideTouchesContainer = finder.castView(view, 2131755358, "field 'mHideTouchesContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onHideTouchesClick();
            }
        });
        view = finder.findRequiredView(source, 2131755357, "field 'mHideTouchesSwitch'");
        target.mHideTouchesSwitch = finder.castView(view, 2131755357, "field 'mHideTouchesSwitch'");
        // This container gets no click handler; the activity only changes its visibility.
        view = finder.findRequiredView(source, 2131755359, "field 'mFingerprintUnlockContainer'");
        target.mFingerprintUnlockContainer = finder.castView(view, 2131755359, "field 'mFingerprintUnlockContainer'");
        view = finder.findRequiredView(source, 2131755362, "field 'mFingerprintUnlockButton' and method 'onFingerprintUnlockClick'");
        target.mFingerprintUnlockButton = finder.castView(view, 2131755362, "field 'mFingerprintUnlockButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onFingerprintUnlockClick();
            }
        });
        view = finder.findRequiredView(source, 2131755361, "field 'mFingerprintUnlockSwitch'");
        target.mFingerprintUnlockSwitch = finder.castView(view, 2131755361, "field 'mFingerprintUnlockSwitch'");
        // The field is a plain View, so the found view is assigned without a cast.
        view = finder.findRequiredView(source, 2131755363, "field 'mLockScreenTimeoutContainer'");
        target.mLockScreenTimeoutContainer = view;
        view = finder.findRequiredView(source, 2131755366, "field 'mLockScreenTimeoutButton' and method 'onLockScreenTimeoutClick'");
        target.mLockScreenTimeoutButton = finder.castView(view, 2131755366, "field 'mLockScreenTimeoutButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onLockScreenTimeoutClick();
            }
        });
        view = finder.findRequiredView(source, 2131755365, "field 'mLockScreenTimeoutSwitch'");
        target.mLockScreenTimeoutSwitch = finder.castView(view, 2131755365, "field 'mLockScreenTimeoutSwitch'");
        // As with the other toggles, the tappable button and its switch have separate ids, and the
        // handler is attached only to the button.
        view = finder.findRequiredView(source, 2131755369, "field 'mFacedownLockButton' and method 'onFacedownLockClick'");
        target.mFacedownLockButton = finder.castView(view, 2131755369, "field 'mFacedownLockButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onFacedownLockClick();
            }
        });
        view = finder.findRequiredView(source, 2131755368, "field 'mFacedownLockSwitch'");
        target.mFacedownLockSwitch = finder.castView(view, 2131755368, "field 'mFacedownLockSwitch'");
        view = finder.findRequiredView(source, 2131755370, "field 'mFacedownLockActionContainer' and method 'onFacedownLockActionClick'");
        target.mFacedownLockActionContainer = finder.castView(view, 2131755370, "field 'mFacedownLockActionContainer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onFacedownLockActionClick();
            }
        });
        view = finder.findRequiredView(source, 2131755371, "field 'mFacedownLockActionTitle'");
        target.mFacedownLockActionTitle = finder.castView(view, 2131755371, "field 'mFacedownLockActionTitle'");
        view = finder.findRequiredView(source, 2131755372, "field 'mFacedownLockAction'");
        target.mFacedownLockAction = finder.castView(view, 2131755372, "field 'mFacedownLockAction'");
    }

    /**
     * Nulls every field that bind set, so later access from the activity sees null rather than a
     * detached view.
     */
    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mLockTypeContainer = null;
        target.mLockType = null;
        target.mChangeLockContainer = null;
        target.mChangeLock = null;
        target.mHideTouchesContainer = null;
        target.mHideTouchesSwitch = null;
        target.mFingerprintUnlockContainer = null;
        target.mFingerprintUnlockButton = null;
        target.mFingerprintUnlockSwitch = null;
        target.mLockScreenTimeoutContainer = null;
        target.mLockScreenTimeoutButton = null;
        target.mLockScreenTimeoutSwitch = null;
        target.mFacedownLockButton = null;
        target.mFacedownLockSwitch = null;
        target.mFacedownLockActionContainer = null;
        target.mFacedownLockActionTitle = null;
        target.mFacedownLockAction = null;
    }
}
