package unnamed;

import android.view.View;

/**
 * Button that goes on a page; hidden on the last page.
 */
public class NextButtonController extends PageButtonController {
    public NextButtonController(View button) {
        super(button);
    }

    @Override
    protected boolean isShownOn(int position) {
        return position != lastPage;
    }
}
