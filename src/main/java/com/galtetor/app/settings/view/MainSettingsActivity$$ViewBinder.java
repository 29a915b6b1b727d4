/*
 * Binds the main settings screen's premium status block, three section lists, a divider and the
 * toolbar to the activity's fields, and sends taps on the status block to onPremiumStatusClick.
 * Every lookup is required, so a missing or mistyped view stops binding with the quoted field
 * description; unbind clears the same fields.
 */
package com.galtetor.app.settings.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MainSettingsActivity$$ViewBinder<T extends MainSettingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The status layout is the only view here with a click handler, and that handler is
        // debounced like the other bound clicks.
        view = finder.findRequiredView(source, 2131755373, "field 'mPremumStatusLayout' and method 'onPremiumStatusClick'");
        target.mPremumStatusLayout = (ViewGroup) finder.castView(view, 2131755373, "field 'mPremumStatusLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPremiumStatusClick();
            }
        });
        view = finder.findRequiredView(source, 2131755375, "field 'mPremumStatusTitle'");
        target.mPremumStatusTitle = (TextView) finder.castView(view, 2131755375, "field 'mPremumStatusTitle'");
        view = finder.findRequiredView(source, 2131755376, "field 'mPremumStatusBody'");
        target.mPremumStatusBody = (TextView) finder.castView(view, 2131755376, "field 'mPremumStatusBody'");
        view = finder.findRequiredView(source, 2131755377, "field 'mGeneralList'");
        target.mGeneralList = (LinearLayout) finder.castView(view, 2131755377, "field 'mGeneralList'");
        view = finder.findRequiredView(source, 2131755378, "field 'mAdvancedList'");
        target.mAdvancedList = (LinearLayout) finder.castView(view, 2131755378, "field 'mAdvancedList'");
        view = finder.findRequiredView(source, 2131755379, "field 'mAdvancedListDivider'");
        // The divider field is a plain View, so no cast is needed.
        target.mAdvancedListDivider = view;
        view = finder.findRequiredView(source, 2131755380, "field 'mInfoList'");
        target.mInfoList = (LinearLayout) finder.castView(view, 2131755380, "field 'mInfoList'");
        // Each lookup is independent, so the order of these steps does not change the result.
        view = finder.findRequiredView(source, 2131755206, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, 2131755206, "field 'mToolbar'");
    }

    /**
     * Nulls each field that bind set, so the activity lets go of its views.
     */
    @Override public void unbind(T target) {
        target.mPremumStatusLayout = null;
        target.mPremumStatusTitle = null;
        target.mPremumStatusBody = null;
        target.mGeneralList = null;
        target.mAdvancedList = null;
        target.mAdvancedListDivider = null;
        target.mInfoList = null;
        target.mToolbar = null;
    }
}
