/*
 * Frame layout that always measures itself as a square. By default the side comes from the width
 * spec, or from the height spec when the XML attribute is false. Every constructor resolves that
 * choice before the first measure.
 */
package com.galtetor.app.base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ViewIds;

public class SquareFrameLayout extends FrameLayout {
  private boolean useWidth;

  public SquareFrameLayout(Context context) {
    super(context);
    applyAttributes(context, null);
  }

  public SquareFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs);
  }

  public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyAttributes(context, attrs);
  }

  @TargetApi(21)
  public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    applyAttributes(context, attrs);
  }

  private void applyAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewIds.Styleable.SquareFrameLayout);
      // Attribute index 0 defaults to true, matching the case with no attributes.
      useWidth = typedArray.getBoolean(0, true);
      typedArray.recycle();
    } else {
      useWidth = true;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int sizeSpec;
    if (useWidth) {
      // The chosen size is forced with EXACTLY for both dimensions and the other spec is ignored.
      // Example: a width of up to 300 and a height of 500 give a 300 by 300 layout when the width
      // is used.
      sizeSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
    } else {
      sizeSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
    }
    super.onMeasure(sizeSpec, sizeSpec);
  }
}
