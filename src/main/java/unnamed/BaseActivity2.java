package unnamed;

import android.view.MenuItem;

/**
 * Lock-screen activity whose toolbar Up button goes through handleBackPress, so a screen can
 * leave directly from Up while the system Back key keeps its own handling in onBackPressed.
 */
public abstract class BaseActivity2 extends LockScreenActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && handleBackPress()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called for the Up button. Returns true when the press was handled; by default it is handled
     * as a plain back press.
     */
    public boolean handleBackPress() {
        onBackPressed();
        return true;
    }
}
