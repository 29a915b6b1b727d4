package unnamed;

import android.view.View;

/**
 * Button that goes back a page; hidden on the first page.
 */
public class PreviousButtonController extends PageButtonController {
    public PreviousButtonController(View button) {
        super(button);
    }

    @Override
    protected boolean isShownOn(int position) {
        return position != firstPage;
    }
}
