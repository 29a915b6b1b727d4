package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that, while the aspect ratio is respected, sizes its height from its measured width
 * and the ratio of the media set last (width over height, as displayed after EXIF rotation).
 */
public class AspectRatioImageView extends ImageView {
    private boolean aspectRatioRespected;
    private float aspectRatio;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean getAspectRatioRespected() {
        return aspectRatioRespected;
    }

    public void setAspectRatioRespected(boolean respected) {
        if (aspectRatioRespected != respected) {
            aspectRatioRespected = respected;
            requestLayout();
        }
    }

    /**
     * Takes the ratio from the item's dimensions; a rotation of 90 or 270 degrees swaps them. Items
     * without both dimensions clear the ratio, so the view keeps its own measured height.
     */
    public void setAspectRatio(MediaItem item) {
        int width = item.getWidth();
        int height = item.getHeight();
        int degrees = ExifUtils.exifOrientationToDegrees(item.getExifOrientation());
        if (degrees == 90 || degrees == 270) {
            int swap = width;
            width = height;
            height = swap;
        }
        float ratio = width > 0 && height > 0 ? (float) width / height : 0f;
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatioRespected && aspectRatio > 0f) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }
}
