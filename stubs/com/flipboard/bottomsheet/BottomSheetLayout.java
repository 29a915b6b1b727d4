// Stand-in for com.flipboard.bottomsheet.BottomSheetLayout (Flipboard bottomsheet library, not available): a FrameLayout that shows one sheet view at its bottom edge and removes it on dismiss, without the drag/peek animation.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    private View sheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the given view as the sheet, replacing a sheet already shown. */
    public void showWithSheetView(View sheet) {
        if (sheetView != null) {
            removeView(sheetView);
        }
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        LayoutParams sheetParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                params != null ? params.height : LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        sheetView = sheet;
        addView(sheet, sheetParams);
        setVisibility(VISIBLE);
    }

    /** Removes the sheet, if one is shown. */
    public void dismissSheet() {
        if (sheetView != null) {
            removeView(sheetView);
            sheetView = null;
        }
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    /** A touch outside the shown sheet dismisses it, as the library's dimmed backdrop does. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sheetView != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getY() < sheetView.getTop()) {
            dismissSheet();
            return true;
        }
        return sheetView != null || super.onTouchEvent(event);
    }
}
