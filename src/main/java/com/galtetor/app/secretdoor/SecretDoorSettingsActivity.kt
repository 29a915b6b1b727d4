/*
 * Settings screen for the secret door feature that forwards user actions to a presenter and shows
 * the door type it is given. The feature button toggles the feature. Tapping the type row opens a
 * list of every SecretDoorType title, and the chosen index is mapped back to the enum. The
 * presenter's onStart runs each time the activity starts.
 */
package com.galtetor.app.secretdoor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galtetor.app.R
import com.galtetor.app.settings.view.PremiumFeatureSettingsActivity
import android.support.v7.app.AlertDialog
import unnamed.AppViews.Id
import unnamed.SecretDoorPresenter
import unnamed.SecretDoorType
import unnamed.SecretDoorView2

class SecretDoorSettingsActivity : PremiumFeatureSettingsActivity(), SecretDoorView2 {
    /**
     * Created on first use, and receives this activity for both of its constructor arguments.
     */
    val presenter by lazy { SecretDoorPresenter(this, this) }
    override fun getLayoutResId(): Int = R.layout.activity_secret_door

    /**
     * Titles follow SecretDoorType.values() order, so list index i matches values()[i] in the
     * click handler below. For example, picking the second row selects values()[1].
     */
    val typeSelection by lazy { SecretDoorType.values().map { getString(it.title) }.toTypedArray() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mToolbar.setTitle(R.string.secretdoor_title)
        setupToolbar(mToolbar)
        setFeatureDescription(R.string.secretdoor_description)
        findViewById<Button>(Id.feature_button).setOnClickListener { presenter.onToggleSecretDoor() }

        findViewById<RelativeLayout>(Id.chage_secret_door).setOnClickListener {
            AlertDialog.Builder(this)
                    .setItems(typeSelection) { _, index -> presenter.onTypeSelected(SecretDoorType.values()[index]) }
                    .show()
        }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }
    
    override fun showType(type: SecretDoorType) {
        val title = getString(type.title)
        findViewById<TextView>(Id.secret_door_type).text = title
        findViewById<ImageView>(Id.secret_door_type_icon).setImageResource(type.icon)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, SecretDoorSettingsActivity::class.java)
        }
    }
}
