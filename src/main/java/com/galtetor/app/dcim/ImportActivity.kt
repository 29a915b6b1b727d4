/*
 * Hosts an album-picking flow inside a Conductor router attached to the activity_base container.
 * Callers build the launch intent with one of the companion factories, which store a manifest id,
 * a folder id and a from-public-gallery flag as extras. onCreate reads these back to build the
 * root AlbumPickerFragment, and back presses go to the router before the activity.
 */
package com.galtetor.app.dcim

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.galtetor.app.R
import kotlinx.android.synthetic.main.activity_base.*
import unnamed.AlbumPickerFragment
import unnamed.LockScreenActivity

class ImportActivity : LockScreenActivity() {
    lateinit var router: Router

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        setContentView(R.layout.activity_base)
        router = Conductor.attachRouter(this, container, savedInstance)
        // After recreation the router restores its saved back stack from savedInstance, so the
        // root is set only on a fresh start; setting it again would replace the restored screens.
        if (!router.hasRootController()) {
            router.setRoot(RouterTransaction.with(AlbumPickerFragment(getArgument(KEY_MANIFEST_ID) as String, getArgument(KEY_FOLDER_ID) as String, getArgument(KEY_FROM_PUB_GALLERY) as Boolean)))
        }
    }

    override fun onBackPressed() {
        // The router pops its own controller stack first; the activity's default back handling
        // runs only when the router has nothing left to pop.
        if (router.handleBack()) {
            return
        }
        super.onBackPressed()
    }

    companion object {

        // Intent extras.
        private val KEY_MANIFEST_ID = "manifest-id"
        private val KEY_FOLDER_ID = "folder-id"
        private val KEY_FROM_PUB_GALLERY = "from-pub-gallery"

        /**
         * Returns the intent to open the ImportActivity from the public gallery
         */
        fun createIntent(context: Context, manifestId: String, folderId: String): Intent {
            val intent = Intent(context, ImportActivity::class.java)
            intent.putExtra(KEY_MANIFEST_ID, manifestId)
            intent.putExtra(KEY_FOLDER_ID, folderId)
            // The two factories differ only in this flag, which AlbumPickerFragment receives as
            // its third argument.
            intent.putExtra(KEY_FROM_PUB_GALLERY, true)
            return intent
        }

        /**
         * Returns the intent to open the ImportActivity
         */
        fun createVaultIntent(context: Context, manifestId: String, folderId: String): Intent {
            val intent = Intent(context, ImportActivity::class.java)
            intent.putExtra(KEY_MANIFEST_ID, manifestId)
            intent.putExtra(KEY_FOLDER_ID, folderId)
            intent.putExtra(KEY_FROM_PUB_GALLERY, false)
            return intent
        }
    }
}
