/*
 * Blocks the app while the write-external-storage permission is missing. Each resume rechecks the
 * permission: if it is granted the app restarts, otherwise the grant and exit buttons are wired
 * up. The grant button either asks for the permission at runtime or, once a permanent denial has
 * been stored in prefs under dontAskKey, opens this app's system settings page. Returning from
 * settings triggers onResume again, which rechecks the permission. restartApp clears the stored
 * flag, sets the launch state, starts the launcher intent and ends the process.
 */
package com.galtetor.app.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import com.galtetor.app.App
import com.brivelor.safe.FrontDoorActivity
import com.brivelor.safe.R
import unnamed.BadgeDrawable
import unnamed.LifecycleActivity
import unnamed.PermissionRequester
import unnamed.PermissionResult
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import rx.functions.Action1
import unnamed.prefs
import unnamed.themeAttr

class NoStoragePermissionActivity : LifecycleActivity() {
    val storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_storage_permission)
        // statusBarColor and the system-bar flags exist only from Lollipop on, so older devices
        // keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(this@NoStoragePermissionActivity, R.color.status_bar)
            }
        }

        findViewById<ImageView>(R.id.illustration).apply {
            setImageDrawable(BadgeDrawable(this@NoStoragePermissionActivity, R.drawable.permission_folder, this@NoStoragePermissionActivity.themeAttr(R.attr.colorPrimary)))
        }
    }

    override fun onResume() {
        super.onResume()
        // Checking in onResume rather than onCreate picks up a permission the user granted in
        // system settings while away from this screen.
        if (PermissionRequester.hasPermissions(this, storagePermission)) {
            restartApp()
        } else {
            showGrantAccess()
            // Exit sends the user to the home screen instead of finishing, so this screen stays in
            // the task and runs the check again on return.
            findViewById<Button>(R.id.exit).setOnClickListener {
                val intent = Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_HOME)
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
            }
        }
    }

    fun showGrantAccess() {
        // The stored flag decides the button's mode: false means a runtime prompt is still
        // allowed, true means only system settings can grant the permission.
        val dontAskAgain = prefs().getBoolean(dontAskKey, false)
        if (dontAskAgain) {
            findViewById<Button>(R.id.grant_access).apply {
                setText(R.string.go_to_settings_label)
                setOnClickListener {
                    val packageUri = Uri.parse("package:${App.getInstance().packageName}")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
                    startActivity(intent)
                }
            }
        } else {
            findViewById<Button>(R.id.grant_access).setOnClickListener {
                PermissionRequester.request(this, this, storagePermission).subscribe(object : Action1<PermissionResult> {
                    override fun call(o: PermissionResult?) {
                        // The non-null assertion throws if the requester ever emits null.
                        onPermissionResult(o!!)
                    }

                    private fun onPermissionResult(result: PermissionResult) {
                        when (result.isGranted) {
                            true -> restartApp()
                            false -> {
                                // Denied for good: remember it and offer the system settings instead
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(this@NoStoragePermissionActivity, storagePermission)) {
                                    this@NoStoragePermissionActivity.prefs().edit().putBoolean(dontAskKey, true).apply()
                                    // Calling this again switches the same button to the settings
                                    // label and handler right away, without waiting for another
                                    // resume.
                                    showGrantAccess()
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    fun restartApp() {
        // Clearing the flag means a later revocation starts again with the runtime prompt rather
        // than the settings shortcut.
        prefs().edit().putBoolean(dontAskKey, false).apply()
        App.launchState = FrontDoorActivity.LaunchState.NORMAL
        val intent = baseContext.packageManager.getLaunchIntentForPackage(baseContext.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // The process is ended right after the launch intent is sent, so the launcher activity
        // starts in a fresh process and none of the current in-memory state carries over.
        Runtime.getRuntime().exit(0)
    }

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent = Intent(context, NoStoragePermissionActivity::class.java)

        /**
         * The same key is read in showGrantAccess, set after a permanent denial, and cleared in
         * restartApp.
         */
        val dontAskKey = "dont-ask-for-storage-permission"
    }
}
