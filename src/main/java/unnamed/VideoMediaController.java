package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.MediaController;

/**
 * Playback controls for the video players. The stock controller takes the back key while it is
 * showing and only hides itself; here back leaves the player as it does when the controls are
 * hidden.
 */
public class VideoMediaController extends MediaController {
    private final Context context;

    public VideoMediaController(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && context instanceof Activity) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hide();
                ((Activity) context).onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
