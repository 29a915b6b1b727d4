package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.galtetor.app.R;

/**
 * Selection look of a gallery tile: a tinted scrim with a check mark in the top corner. The
 * selected state applies at once; only the drawn progress animates, from 0 (clear) to 1 (fully
 * selected), redrawing the host view on every step.
 */
public class SelectionOverlay {
    private static final long DURATION_MS = 200;
    private static final int SCRIM_ALPHA = 0x66;

    private final View host;
    private final Paint paint = new Paint();
    private final Drawable check;
    private final int scrimColor;
    private ValueAnimator animator;
    private boolean selected;
    private float progress;

    public SelectionOverlay(Context context, View host) {
        this.host = host;
        this.check = ContextCompat.getDrawable(context, R.drawable.ic_checkbox_marked_circle_outline_white_24px);
        this.scrimColor = DisplayUtils.resolveAttrData(context, R.attr.colorAccent);
        paint.setStyle(Paint.Style.FILL);
    }

    public boolean isSelected() {
        return selected;
    }

    public float getProgress() {
        return progress;
    }

    public void setSelected(boolean selected, boolean animate) {
        this.selected = selected;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = selected ? 1f : 0f;
        if (animate) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(DURATION_MS);
            animator.addUpdateListener(animation -> {
                progress = (Float) animation.getAnimatedValue();
                host.invalidate();
            });
            animator.start();
        } else {
            progress = target;
        }
    }

    public void draw(Canvas canvas) {
        if (progress <= 0f) {
            return;
        }
        int alpha = (int) (SCRIM_ALPHA * progress);
        paint.setColor(Color.argb(alpha, Color.red(scrimColor), Color.green(scrimColor), Color.blue(scrimColor)));
        canvas.drawRect(0, 0, host.getWidth(), host.getHeight(), paint);

        if (check != null) {
            int offset = DisplayUtils.dpToPx(host.getContext(), 5);
            int left = host.getWidth() - check.getIntrinsicWidth() - offset;
            check.setBounds(left, offset, left + check.getIntrinsicWidth(), offset + check.getIntrinsicHeight());
            check.setAlpha((int) (0xFF * progress));
            check.draw(canvas);
        }
    }
}
