/*
 * Connects the three views of an ad category row to its holder. bind finds each required view by
 * id in the source, casts it to the field's type and stores it. unbind nulls the same three fields
 * so the holder no longer refers to the views.
 */
package com.galtetor.app.monetization.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galtetor.app.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class AdCategoryAdapter$ViewHolder$$ViewBinder<T extends AdCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The container id is read from the com.brivelor.safe resource class, while the image and
    // title ids come from the imported R class.
    view = finder.findRequiredView(source, com.brivelor.safe.R.id.item_ad_category, "field 'container'");
    target.container = finder.castView(view, com.brivelor.safe.R.id.item_ad_category, "field 'container'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.container = null;
    target.image = null;
    target.title = null;
  }
}
