package unnamed;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills itself with the colour of the current page, blending into the next page's colour while
 * the pager scrolls.
 */
public class ColorBackgroundView extends View {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int[] colors = new int[0];
    private int position = 0;
    private float offset = 0f;

    public ColorBackgroundView(Context context) {
        super(context);
    }

    public ColorBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * One colour per page, in pager order.
     */
    public void setColors(int[] colors) {
        this.colors = colors != null ? colors : new int[0];
        invalidate();
    }

    public void setPosition(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors.length == 0) {
            return;
        }
        int from = colors[Math.max(0, Math.min(position, colors.length - 1))];
        int to = colors[Math.max(0, Math.min(position + 1, colors.length - 1))];
        canvas.drawColor((Integer) evaluator.evaluate(offset, from, to));
    }
}
