/*
 * Shows a vertical list with one row per disguise type and keeps at most one row checked: the one
 * last passed to setSelectedDisguise. The presenter fills the list through setDisguises and then
 * sets the current choice. Tapped rows call back into onDisguiseSelected, which opens the tutorial
 * screen for a different disguise rather than changing the check mark here.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.galtetor.app.R
import com.galtetor.app.secretdoor.SecretDoorTutorialActivity
import kotlinx.android.synthetic.main.activity_app_disguise.*

class AppDisguiseActivity : PresenterSupportFragment<AppDisguiseView, AppDisguisePresenter>(), DisguiseItem.DisguiseSelectListener, AppDisguiseView {

    private val adapter = ItemAdapter()
    // Last disguise passed to setSelectedDisguise, recorded even when no row matched it; while
    // null, there is no earlier row to uncheck.
    private var selectedDisguise: SecretDoorType? = null

    override fun createPresenter(): AppDisguisePresenter {
        return AppDisguisePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_disguise)
        setupToolbar(toolbar)
        toolbar.setTitle(R.string.secretdoor_appdisguise_title)
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.adapter = adapter
    }

    override fun setDisguises(disguises: List<SecretDoorType>) {
        // Every row is built unchecked, so the check mark appears only once setSelectedDisguise
        // runs after this.
        adapter.setItems(disguises.map { DisguiseItem(it, false, this) })
    }

    override fun setSelectedDisguise(disguise: SecretDoorType) {
        // Unchecks the earlier row and notifies only that position, so only the old and new rows
        // rebind; the cast holds because setDisguises adds only DisguiseItem rows.
        selectedDisguise?.let { previous ->
            val prevIndex = adapter.indexOfFirst { (it as DisguiseItem).getDisguise() == previous }
            if (prevIndex > -1) {
                (adapter.getItem(prevIndex) as DisguiseItem).setSelected(false)
                adapter.notifyItemChanged(prevIndex)
            }
        }

        selectedDisguise = disguise
        val index = adapter.indexOfFirst { (it as DisguiseItem).getDisguise() == disguise }
        // An index of -1 means the disguise is not in the list: nothing is checked, but
        // selectedDisguise still holds it.
        if (index > -1) {
            (adapter.getItem(index) as DisguiseItem).setSelected(true)
            adapter.notifyItemChanged(index)
        }
    }

    override fun onDisguiseSelected(disguise: SecretDoorType) {
        // Tapping the current disguise does nothing; any other opens its tutorial, and
        // selectedDisguise is left unchanged here.
        if (disguise != selectedDisguise) {
            startActivityUnlocked(SecretDoorTutorialActivity.newIntent(this, disguise, false))
        }
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, AppDisguiseActivity::class.java)
        }

    }
}
