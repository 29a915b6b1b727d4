package unnamed;

import android.view.View;

/**
 * Button that finishes the welcome screen; shown on the last page only.
 */
public class DoneButtonController extends PageButtonController {
    public DoneButtonController(View button) {
        super(button);
    }

    @Override
    protected boolean isShownOn(int position) {
        return position == lastPage;
    }
}
