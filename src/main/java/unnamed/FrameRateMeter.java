package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import java.text.DecimalFormat;

/**
 * Frame rate overlay of the camera preview: measure() is called once per drawn frame, and every
 * STEP frames the rate over those frames is recomputed and drawn by draw().
 */
public class FrameRateMeter {
    private static final int STEP = 20;
    private static final DecimalFormat FPS_FORMAT = new DecimalFormat("0.00");

    private int frameCounter;
    private long prevFrameTime;
    private String text = "";
    private Paint paint;
    private boolean initialized = false;
    private int width = 0;
    private int height = 0;

    private void init() {
        frameCounter = 0;
        prevFrameTime = SystemClock.elapsedRealtime();
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setTextSize(20);
    }

    public void measure() {
        if (!initialized) {
            init();
            initialized = true;
        } else {
            frameCounter++;
            if (frameCounter % STEP == 0) {
                long time = SystemClock.elapsedRealtime();
                long elapsed = time - prevFrameTime;
                double fps = elapsed > 0 ? STEP * 1000.0 / elapsed : 0;
                prevFrameTime = time;
                if (width != 0 && height != 0) {
                    text = FPS_FORMAT.format(fps) + " FPS@" + width + "x" + height;
                } else {
                    text = FPS_FORMAT.format(fps) + " FPS";
                }
                Logger.log("Preview: %s", text);
            }
        }
    }

    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, float offsetX, float offsetY) {
        if (paint != null) {
            canvas.drawText(text, offsetX, offsetY, paint);
        }
    }
}
