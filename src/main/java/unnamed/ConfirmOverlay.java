/*
 * Shows a yes/no confirmation panel as a separate window at the bottom of the screen, full width
 * and only as tall as its content. The inflated layout, not this View, is what gets added to and
 * removed from the WindowManager, and the attached flag tracks that state. Every show and dismiss,
 * across all instances, runs under one static lock. Both button handlers run the caller's
 * listener, if any, and then dismiss.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Convenience wrapper around a window overlay that shows a confirmation dialog with "yes" and "no" buttons.
 * Add/remove the view using {@link #show()} and {@link #dismiss()}.  Dismissal happens automatically when one of
 * the buttons is clicked.
 */
public class ConfirmOverlay extends View {
    /**
     * Static, so show and dismiss of every overlay are serialized together, which keeps attached
     * consistent with the window manager.
     */
    private static final Object LOCK = new Object();

    private final RelativeLayout root;
    private final Button yesButton;
    private final Button noButton;

    private final WindowManager.LayoutParams layoutParams;

    /**
     * True only from a successful addView until the next removal; read and written only under
     * LOCK.
     */
    private boolean attached;

    /**
     * Create factory method.
     */
    public static synchronized ConfirmOverlay create(Context context, OnClickListener onYesClickListener, OnClickListener onNoClickListener) {
        // Listeners may be null; the buttons then only dismiss the overlay.
        Preconditions.checkNotNull(context, "context");
        ConfirmOverlay confirmOverlay = new ConfirmOverlay(context);
        confirmOverlay.setOnYesClickListener(onYesClickListener);
        confirmOverlay.setOnNoClickListener(onNoClickListener);
        return confirmOverlay;
    }

    /**
     * Private constructor for factory method.
     */
    private ConfirmOverlay(Context context) {
        super(context);

        root = (RelativeLayout) RelativeLayout.inflate(context, 2130968839, null);
        yesButton = (Button) root.findViewById(2131755736);
        noButton = (Button) root.findViewById(2131755735);

        // Add window params
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // We start out detached
        attached = false;
    }

    public void show() {
        synchronized (LOCK) {
            final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Removing first lets show be called again while the panel is up without adding the
            // same view to the window manager twice.
            if (attached) {
                // Remove the view before adding it again
                windowManager.removeViewImmediate(root);
            }

            windowManager.addView(root, layoutParams);
            attached = true;
        }
    }

    /**
     * Removes the overlay if it is attached.
     */
    public void dismiss() {
        synchronized (LOCK) {
            if (attached) {
                final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                // An IllegalArgumentException, thrown when the window manager no longer holds the
                // view, is ignored, and the flag is cleared either way.
                try {
                    windowManager.removeViewImmediate(root);
                } catch (IllegalArgumentException e) {
                    // ignore
                }
                attached = false;
            }
        }
    }

    public void setOnYesClickListener(final OnClickListener yesListener) {
        // Each call replaces the previous handler, and dismiss runs after the caller's listener
        // even when that listener is null.
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesListener != null) {
                    yesListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setOnNoClickListener(final OnClickListener noListener) {
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noListener != null) {
                    noListener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
