/*
 * Singleton Context-to-Intent function that builds a main-activity intent opening on the first
 * tab.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.galtetor.app.main.view.MainActivity

object MainActivityIntentFactory : Function1<Context, Intent> {
    override fun invoke(context: Context): Intent {
        return MainActivity.newIntent(context, MainActivity.TAB_FIRST)
    }
}
