/*
 * Fills one settings row holder's icon, title and divider from the row view passed as source,
 * failing with the quoted field name when a view is missing or of the wrong type.
 */
package com.galtetor.app.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;

public class MainSettingsActivity$SettingViewHolder$$ViewBinder<T extends MainSettingsActivity.SettingViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        // The icon and title use ids from the imported R class, while the divider uses a numeric
        // id.
        target.icon = (ImageView) finder.castView(finder.findRequiredView(source, R.id.icon, "field 'icon'"), R.id.icon, "field 'icon'");
        target.title = (TextView) finder.castView(finder.findRequiredView(source, R.id.text, "field 'title'"), R.id.text, "field 'title'");
        target.divider = finder.findRequiredView(source, 2131755654, "field 'divider'");
    }

    @Override public void unbind(T target) {
        target.icon = null;
        target.title = null;
        target.divider = null;
    }
}
