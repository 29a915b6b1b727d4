package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current position drawn as a dot that slides between
 * them while the pager scrolls.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;
    private int totalPages = 0;
    private int position = 0;
    private float positionOffset = 0f;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 4 * density;
        dotSpacing = 16 * density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.WHITE);
        inactivePaint.setAlpha(0x66);
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
        invalidate();
    }

    public int getTotalPages() {
        return totalPages;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (totalPages <= 0) {
            return;
        }
        float width = (totalPages - 1) * dotSpacing;
        float startX = (getWidth() - width) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < totalPages; i++) {
            canvas.drawCircle(startX + i * dotSpacing, centerY, dotRadius, inactivePaint);
        }
        canvas.drawCircle(startX + (position + positionOffset) * dotSpacing, centerY, dotRadius, activePaint);
    }
}
