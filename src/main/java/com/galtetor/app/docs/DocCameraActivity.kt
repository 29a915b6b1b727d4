/*
 * Runs a full-screen, fixed-orientation camera screen that captures images into a manifest and
 * album and leaves every decision to a DocCapturePresenter. Buttons, touch gestures, mode tabs and
 * the back key are forwarded to the presenter. The presenter calls back through the CaptureView
 * methods to enable the preview, show flash state, page count and thumbnails, and move between
 * modes. A mode change can open a yes/no dialog whose three listener classes either apply the new
 * mode or put the tabs back on the previous one. transitionMode keeps the tab bar in sync and
 * animates the card crop frames when entering or leaving CARD.
 */
package com.galtetor.app.docs

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.galtetor.app.camera.CameraGridView
import com.galtetor.app.thirdparty.opencv.OpenCvSurfaceView

import java.io.File

import unnamed.CameraController
import unnamed.CaptureMode
import unnamed.CaptureView
import unnamed.DialogHelper
import unnamed.DocCapturePresenter
import unnamed.LockScreenActivity
import unnamed.R
import unnamed.SystemFolder
import unnamed.ThumbnailGenerator
import unnamed.VersionInfo
import unnamed.bindActivityExtra
import unnamed.dipToPx
import unnamed.getColorCompat

class DocCameraActivity : LockScreenActivity(), CaptureView {
    companion object {
        const val EXTRA_MANIFEST_ID = "MANIFEST_ID"
        const val EXTRA_ALBUM_ID = "ALBUM_ID"
        const val EXTRA_CAMERA_MODE = "CAMERA_MODE"

        /**
         * The mode is stored by its enum name and read back with CaptureMode.valueOf in onResume,
         * so it must name an existing constant. The album defaults to the main system folder and
         * the mode defaults to PHOTO.
         */
        fun createIntent(context: Context,
                         manifestId: String,
                         albumId: String = SystemFolder.MAIN.id,
                         mode: CaptureMode = CaptureMode.PHOTO): Intent {
            return Intent(context, DocCameraActivity::class.java).apply {
                putExtra(EXTRA_MANIFEST_ID, manifestId)
                putExtra(EXTRA_ALBUM_ID, albumId)
                putExtra(EXTRA_CAMERA_MODE, mode.name)
            }
        }
    }

    val manifestId by bindActivityExtra<String>(EXTRA_MANIFEST_ID)
    val albumId by bindActivityExtra<String>(EXTRA_ALBUM_ID)
    val defaultMode by bindActivityExtra<String>(EXTRA_CAMERA_MODE)

    /**
     * The presenter is built on first access. In onCreate that happens when it is registered as
     * the preview's camera listener, so manifestId and albumId are read at that point.
     */
    val presenter by lazy { DocCapturePresenter(this, this, manifestId, albumId) }

    val tapDetector by lazy {
        GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true claims ACTION_DOWN for the touch listener, so the view keeps
            // delivering the rest of the gesture to the detectors.
            override fun onDown(e: MotionEvent) = true

            // A single tap, confirmed as not the first half of a double tap, requests autofocus,
            // and a double tap zooms in.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                presenter.autoFocus()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                presenter.zoomIn()
                return true
            }
        })
    }

    val zoomDetector by lazy {
        ScaleGestureDetector(this, object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector?) {
            }

            override fun onScale(detector: ScaleGestureDetector?): Boolean {
                if (detector == null) {
                    return false
                }
                // This is a span difference in pixels, not a scale ratio: positive when the
                // fingers spread and negative when they pinch. For example, a span going from 200
                // to 230 px gives 30, so setZoom receives 3.
                val scaleFactor = detector.currentSpan - detector.previousSpan
                presenter.setZoom(scaleFactor / 10)
                return true
            }
        })
    }

    /**
     * Written only through setZoomAvailable. While false, only the tap detector sees touches, so
     * pinching does nothing.
     */
    var gesturesEnabled: Boolean = false
        private set
    /**
     * Holds the running card crop animation so that a later mode transition can cancel it before
     * starting its own.
     */
    private var cardAnimator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_doc_camera)

        findViewById<ImageView>(R.id.flash_toggle).setOnClickListener {
            presenter.toggleFlash()
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            presenter.onBack()
        }
        findViewById<ImageView>(R.id.capture).setOnClickListener {
            presenter.takePhoto()
        }

        findViewById<AppCompatButton>(R.id.next_done).setOnClickListener {
            presenter.finishOrReview()
        }

        findViewById<OpenCvSurfaceView>(R.id.camera_preview).setCvCameraViewListener(presenter)

        // With gestures on, both detectors are called separately rather than inside ||, because
        // short-circuiting would starve the tap detector whenever scaling returned true.
        findViewById<OpenCvSurfaceView>(R.id.camera_preview).setOnTouchListener { _, event ->
            if (gesturesEnabled) {
                val scale = zoomDetector.onTouchEvent(event)
                val tap = tapDetector.onTouchEvent(event)
                return@setOnTouchListener scale || tap
            } else {
                return@setOnTouchListener tapDetector.onTouchEvent(event)
            }
        }

        findViewById<ImageView>(R.id.grid_toggle).setOnClickListener {
            // show is the grid's visibility before the click, and the handler switches both the
            // icon and the visibility to the opposite state.
            val show = findViewById<CameraGridView>(R.id.grid).visibility == View.VISIBLE

            findViewById<ImageView>(R.id.grid_toggle).setImageResource(when (show) {
                true -> R.drawable.ic_viewgrid_white_24dp
                false -> R.drawable.ic_viewgrid_cross_white_24dp
            })

            findViewById<CameraGridView>(R.id.grid).visibility = when (show) {
                true -> View.GONE
                false -> View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.facing_toggle).setOnClickListener {
            presenter.switchCamera()
        }

        findViewById<AHBottomNavigation>(R.id.mode_navigation).apply {
            setDefaultBackgroundColor(getColorCompat(R.color.white_background_color))

            addItem(AHBottomNavigationItem(R.string.title_doc_camera_photo, R.drawable.ic_camera_black_24dp, R.color.pale_silver))
            addItem(AHBottomNavigationItem(R.string.title_doc_camera_document, R.drawable.ic_doc_scan_24dp, R.color.accent))

            accentColor = getColorCompat(R.color.accent)
            inactiveColor = 0x4dffffff
            isForceTint = true
            isColored = true

            // Position 0 maps to PHOTO and 1 to DOC, and any other index falls back to PHOTO.
            // Returning true accepts the tab selection.
            setOnTabSelectedListener { position, _ ->
                val newMode = when (position) {
                    0 -> CaptureMode.PHOTO
                    1 -> CaptureMode.DOC
                    else -> CaptureMode.PHOTO
                }
                presenter.switchMode(newMode)
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter resumes first and then receives the mode from the intent. Because this
        // runs on every resume, coming back to the screen resets the mode to that extra.
        presenter.onResume()
        presenter.setMode(CaptureMode.valueOf(defaultMode))
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter's onStop is tied to onDestroy, so it runs once when the activity is
        // destroyed.
        presenter.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // For the request code equal to VersionInfo.versionCode, the activity finishes only
            // when the result code equals VersionInfo.buildNumber, and other results for that
            // request are ignored.
            VersionInfo.versionCode -> when (resultCode) {
                VersionInfo.buildNumber -> finish()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // super is not called, so the presenter alone decides whether leaving happens.
        presenter.onBack()
    }

    override fun showCamera() {
        findViewById<OpenCvSurfaceView>(R.id.camera_preview).enableView()
    }

    override fun hideControls() {
        findViewById<OpenCvSurfaceView>(R.id.camera_preview).disableView()
    }

    override fun setFlashAvailable(avail: Boolean) {
        findViewById<ImageView>(R.id.flash_toggle).visibility = if (avail) View.VISIBLE else View.GONE
    }

    override fun setFlashOn(on: Boolean) {
        findViewById<ImageView>(R.id.flash_toggle).setImageResource(when (on) {
            true -> R.drawable.ic_add_24dp
            false -> R.drawable.ic_flash_on_black_24dp
        })
    }

    override fun setZoomAvailable(avail: Boolean) {
        // This only decides whether touches also reach the scale detector in the preview's touch
        // listener.
        gesturesEnabled = avail
    }

    override fun setCameraController2(cameraController: CameraController) {
        findViewById<OpenCvSurfaceView>(R.id.camera_preview).setCameraController(cameraController)
    }

    override fun setShutterEnabled(enabled: Boolean) {
        findViewById<ImageView>(R.id.capture).isEnabled = enabled
    }

    override fun setReviewVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.facing_toggle).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showControls() {
        // The overlay jumps to fully opaque and then fades out over 500 ms, speeding up as it
        // goes.
        findViewById<View>(R.id.overlay).alpha = 1f
        findViewById<View>(R.id.overlay).animate().alpha(0f).setDuration(500).setInterpolator(AccelerateInterpolator())
    }

    override fun showNoCamera() {
        Toast.makeText(this, R.string.error_cannot_connect_camera, Toast.LENGTH_LONG).show()
    }

    override fun showError(msgId: Int) {
        Toast.makeText(this, msgId, Toast.LENGTH_LONG).show()
    }

    override fun confirmModeChange(mode: CaptureMode?, previousMode: CaptureMode) {
        // The dialog may be null, in which case no listeners are attached. The negative button and
        // cancelling both return to previousMode, while the positive button applies mode through
        // the presenter.
        val dlg = DialogHelper.showYesNoDialog(this, R.string.title_doc_ui_reset, R.string.message_doc_ui_reset)

        dlg?.apply {
            getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ConfirmModeListener(this, this@DocCameraActivity, mode, previousMode))
            getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(RevertModeListener(this, this@DocCameraActivity, mode, previousMode))
            setOnCancelListener(CancelModeListener(this, this@DocCameraActivity, mode, previousMode))
        }
    }

    override fun transitionMode(previousMode: CaptureMode, newMode: CaptureMode) {
        // The tab index is the mode's ordinal clamped to the last tab, so with two tabs any
        // ordinal of 1 or more selects tab 1. Passing false keeps the tab listener, and with it
        // switchMode, from firing.
        findViewById<AHBottomNavigation>(R.id.mode_navigation).setCurrentItem(Math.min(findViewById<AHBottomNavigation>(R.id.mode_navigation).itemsCount - 1, newMode.ordinal), false)
        // When both modes are equal only the tab is resynced, and the revert and cancel listeners
        // rely on this to avoid any animation.
        if (previousMode == newMode) {
            return
        }
        cardAnimator?.cancel()
        // Entering CARD grows the crop frames from 0 to 82 dp and resets the side label to front.
        // Leaving CARD shrinks them back, and every other transition has no animator.
        cardAnimator = when (newMode) {
            CaptureMode.CARD -> {
                val ret = ValueAnimator.ofFloat(0f, dipToPx(82f).toFloat())
                findViewById<TextView>(R.id.card_side).setText(R.string.title_doc_ui_side_front)
                ret
            }
            else -> when (previousMode) {
                CaptureMode.CARD -> ValueAnimator.ofFloat(dipToPx(82f).toFloat(), 0f)
                else -> null
            }
        }

        cardAnimator?.apply {
            addUpdateListener {
                // Top and bottom crop frames get the same height on each frame, and layoutParams
                // is reassigned so the change is laid out. With the default accelerate curve, at
                // 125 ms the fraction is 0.25, giving about 20.5 dp.
                val size = (it.animatedValue as Float).toInt()
                var layoutParams = findViewById<FrameLayout>(R.id.card_crop_top).layoutParams
                layoutParams.height = size
                findViewById<FrameLayout>(R.id.card_crop_top).layoutParams = layoutParams
                layoutParams = findViewById<FrameLayout>(R.id.card_crop_bottom).layoutParams
                layoutParams.height = size
                findViewById<FrameLayout>(R.id.card_crop_bottom).layoutParams = layoutParams
            }
            interpolator = AccelerateInterpolator()
            duration = 250
            start()
        }
    }

    override fun setPageCount(count: Int) {
        // The tab index is used to look up the mode. In CARD with one page captured, the label
        // switches to the back side.
        if (CaptureMode.values()[findViewById<AHBottomNavigation>(R.id.mode_navigation).currentItem] == CaptureMode.CARD && count == 1) {
            findViewById<TextView>(R.id.card_side).setText(R.string.title_doc_ui_side_back)
        }

        findViewById<TextView>(R.id.collection_count).apply {
            // Zero or negative counts hide the badge.
            if (count > 0) {
                setVisibility(View.VISIBLE)
                setText(count.toString())
            } else {
                setVisibility(View.GONE)
            }
        }
    }

    override fun showThumbnail(file: File?) {
        // A null file clears the last-image preview.
        if (file == null) {
            findViewById<ImageView>(R.id.last_image).setImageBitmap(null)
        } else {
            ThumbnailGenerator.forStreamFile(file).into(findViewById<ImageView>(R.id.last_image))
        }
    }

}
