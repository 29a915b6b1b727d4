/*
 * Builds a lock-screen view from an inflated layout and drives it through swappable states. The
 * constructor inflates and binds the views, then asks the subclass whether to use the wide layout.
 * It applies the theme background, creates a PIN or pattern input view and registers itself as
 * that view's callback. Input events from that view update the PIN dots and are passed on to the
 * State chosen with setState; the back key goes first to the listener, then to the current state.
 * Messages go to the instruction text on wide layouts and to the PIN view otherwise, and results
 * leave through Listener.
 */
package com.galtetor.app.lockscreen.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ajalt.reprint.module.spass.R;
import com.galtetor.app.App;
import com.galtetor.app.base.widget.PINView;
import com.galtetor.app.lockscreen.model.PinPadInputContainer;

import android.support.v4.content.ContextCompat;
import unnamed.ColorTheme;
import unnamed.DisplayUtils;
import unnamed.LockSettings;
import unnamed.LockScreenView;
import unnamed.PatternLockScreenView;
import unnamed.ViewExtensionsKt;
import kotlin.Unit;

public abstract class BaseLockScreenContainer implements View.OnKeyListener, LockScreenView.LockScreenCallback {
  public Context context;
  public TransitionDrawable transitionDrawable;
  public LockScreenView inputContainer;
  public View contentView;
  protected ColorTheme theme = ColorTheme.DEFAULT;
  /**
   * Updated only at the end of setState, after the new state's onEnter, so during onEnter it still
   * refers to the previous state (null on the first call).
   */
  public State currentState;
  public Listener listener;
  /**
   * Assigned at the start of setState, before the old state's onExit, so it already names the
   * incoming state while the transition runs.
   */
  protected State state;
  protected LabelListener labelListener;

  @Bind(2131755250) public CircleRevealFrameLayout mMaskContainer;
  @Bind(2131755252) public ViewSwitcher mContainerSwitcher;
  @Bind(2131755251) View mContainer;
  @Bind(2131755595) View mUpperContainer;
  @Bind(2131755596) ViewGroup mInputEntryContainer;

  @Bind(2131755598) public PINView mPinView;
  @Bind(R.id.icon) protected ImageView mIcon;
  @Bind(2131755513) TextView mInstructions;
  @Bind(2131755597) public ImageView mFingerprintIcon;
  @Bind(2131755600) public ImageButton mKeyboardButton;
  @Bind(2131755599) public TextView mForgotPasswordButton;

  public BaseLockScreenContainer(Context context, LockSettings.LockMode lockType) {
    this(context, lockType, null);
  }

  public BaseLockScreenContainer(Context context, LockSettings.LockMode lockType, ViewGroup parent) {
    this.context = context;
    // attachToRoot is false, so the view is never added to parent; parent only supplies layout
    // params, and the caller must add getContentView() to a hierarchy.
    contentView = LayoutInflater.from(context).inflate(2130968626, parent, false);
    // No-op listeners are installed first, so listener and labelListener are never null, even if a
    // callback fires before the caller sets its own.
    setListener(null);
    setLabelListener(null);
    // Binding has to follow inflation and come before every use of the @Bind fields below.
    ButterKnife.bind(this, contentView);
    // The content view takes focus so that key events, including back, reach onKey.
    contentView.setFocusableInTouchMode(true);
    contentView.requestFocus();
    contentView.setOnKeyListener(this);
    // The theme is read before setupViews, because setupViews uses it for the gradient and the
    // icon.
    theme = App.getThemePreferences().getPinTheme();

    // isWideLayout is abstract and called from this constructor, so a subclass must answer it
    // without relying on fields set in its own constructor, which has not run yet.
    if (isWideLayout()) {
      mIcon.setVisibility(View.GONE);
      mInstructions.setVisibility(View.VISIBLE);
    } else {
      mIcon.setVisibility(View.VISIBLE);
      mInstructions.setVisibility(View.GONE);
    }

    setupViews();
    // This must come before getLocalizedString on the next line, which reads the input mode from
    // inputContainer.
    setupInputContainer(lockType);
    mForgotPasswordButton.setText(getLocalizedString(2131296539));
  }

  public abstract boolean isWideLayout();

  public View getContentView() {
    return contentView;
  }

  public View getIconView() {
    return mIcon;
  }

  /**
   * Wraps the given drawable and a solid colour in a TransitionDrawable and keeps a reference to
   * it in transitionDrawable.
   */
  public void setBackground(Drawable interceptDrawable) {
    Drawable[] drawables = new Drawable[2];
    drawables[0] = interceptDrawable;
    drawables[1] = new ColorDrawable(ContextCompat.getColor(context, 2131689584));
    transitionDrawable = new TransitionDrawable(drawables);
    DisplayUtils.setBackgroundCompat(mContainer, transitionDrawable);
  }

  public void setListener(Listener listener) {
    // A null argument installs a fresh no-op listener rather than storing null.
    this.listener = listener != null ? listener : new NoOpListener();
  }

  public void setLabelListener(LabelListener listener) {
    this.labelListener = listener != null ? listener : new NoOpLabelListener();
  }

  /**
   * The default offset is zero; subclasses can override it to push the icon or instructions and
   * the PIN dots further down in layoutContent.
   */
  protected int getTopOffset() {
    return 0;
  }

  private void setupViews() {
    setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, theme.colorGradient()));
    // layoutContent needs measured heights, so it is deferred until mInstructions has been laid
    // out.
    ViewExtensionsKt.runWhenLaidOut(mInstructions, () -> layoutContent());
    // Non-default themes swap in a different icon image; the default theme keeps the layout's own
    // image.
    if (theme != ColorTheme.DEFAULT) {
      mIcon.setImageResource(2130837857);
    }
  }

  // Positions the instructions or icon inside the upper container and moves the PIN dots below it
  public Unit layoutContent() {
    // Wide example with offset 0, upper height 300px, 16dp = 48px and instructions 60px: margin =
    // (300-48-60)/3 = 64, so topMargin = 64 and the PIN top = 128+60 = 188. Compact example with
    // upper 300px and icon 60px: topMargin = 150-30 = 120, pinHeight = 300-180 = 120, so the PIN
    // top = 180+60 = 240.
    int topOffset = getTopOffset();
    if (isWideLayout()) {
      int margin = (mUpperContainer.getHeight() - DisplayUtils.dpToPx(context, 16) - mInstructions.getHeight()) / 3;
      FrameLayout.LayoutParams instructionParams = (FrameLayout.LayoutParams) mInstructions.getLayoutParams();
      instructionParams.topMargin = topOffset + margin;
      mInstructions.setLayoutParams(instructionParams);
      mPinView.bounds.top = topOffset + margin * 2 + mInstructions.getHeight();
    } else {
      FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) mIcon.getLayoutParams();
      iconParams.topMargin = topOffset + ((mUpperContainer.getHeight() / 2) - (mIcon.getHeight() / 2));
      mIcon.setLayoutParams(iconParams);
      int pinHeight = mUpperContainer.getHeight() - (iconParams.topMargin + mIcon.getHeight());
      mPinView.bounds.top = iconParams.topMargin + mIcon.getHeight() + pinHeight / 2;
    }
    return null;
  }

  private void setupInputContainer(LockSettings.LockMode lockType) {
    // lockType must be PIN or PATTERN; any other value leaves inputContainer null, and the getView
    // call below then throws a NullPointerException.
    switch (lockType) {
      case PIN:
        inputContainer = new PinPadInputContainer(context, mPinView, isWideLayout(), mInputEntryContainer);
        break;
      case PATTERN:
        inputContainer = new PatternLockScreenView(context, isWideLayout(), mInputEntryContainer);
        // Pattern mode has no digits to show, so the PIN dots are hidden.
        mPinView.setVisibility(View.GONE);
        break;
    }

    View containerView = inputContainer.getView();
    mInputEntryContainer.addView(containerView);
    inputContainer.setCallback(this);
    // On tablets the input view is fixed at 400dp and centred. Example: on a 1280px screen with
    // lp.width 800px, bounds.left = 640-400 = 240 and bounds.right = 1280-(800+240) = 240, an
    // equal margin on each side.
    if (DisplayUtils.isTablet(context)) {
      ViewGroup.LayoutParams lp = containerView.getLayoutParams();
      lp.width = DisplayUtils.dpToPx(400);
      containerView.setLayoutParams(lp);

      int screenWidth = DisplayUtils.dpToPx((int) DisplayUtils.getScreenWidthDp(context));
      mPinView.bounds.left = screenWidth / 2 - lp.width / 2;
      mPinView.bounds.right = screenWidth - (lp.width + mPinView.bounds.left);
    }
  }

  @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
    // The action fires only on the key-up of a back press that was not cancelled, so one press
    // acts once. It dereferences currentState without a null check, so setState must have been
    // called before the back key is handled.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
      listener.onBackPressed();
      currentState.onBackPressed();
      return true;
    }
    return false;
  }

  /**
   * The order is: record the new state, notify the label listener, exit the old state, enter the
   * new one, and only then update currentState. synchronized keeps two concurrent transitions from
   * interleaving these steps.
   */
  public synchronized final void setState(State newState) {
    state = newState;
    labelListener.onStateChanged(newState.getName());
    if (currentState != null) {
      currentState.onExit();
    }
    newState.onEnter();
    currentState = state;
  }

  public String getLocalizedString(int resId) {
    // The resource is used as a format string whose single argument is the localized name of the
    // current input mode.
    return context.getString(resId, context.getString(inputContainer.getInputMode().string));
  }

  /**
   * Wide layouts show text in mInstructions and reset the PIN dots; compact layouts hand the text
   * to the PIN view. The two show methods below follow the same split.
   */
  public void showInstructions(CharSequence text) {
    if (isWideLayout()) {
      mInstructions.setText(text);
      mPinView.reset(true);
    } else {
      mPinView.setInstructions(text);
    }
  }

  public void showMessageResource(int resId) {
    if (isWideLayout()) {
      mInstructions.setText(resId);
      mPinView.reset(true);
    } else {
      mPinView.setErrorResource(resId);
    }
  }

  public void showError(CharSequence text) {
    if (isWideLayout()) {
      mInstructions.setText(text);
      mPinView.reset(true);
    } else {
      mPinView.setError(text);
    }
  }

  /**
   * submitInput reports an accepted entry and reportInput a rejected one; both go only to the
   * listener.
   */
  public void submitInput(String input) {
    listener.onEntryAccepted(input);
  }

  public void reportInput(String input) {
    listener.onEntryRejected(input);
  }

  @Override public void onStarted() {
    if (currentState != null) {
      currentState.onStarted();
    }
  }

  @Override public void onInput(String s) {
    // Each input event clears the dots and adds one placeholder digit before the current state
    // sees the input.
    mPinView.resetPin();
    mPinView.addDigit('0');
    if (currentState != null) {
      currentState.onInput(s);
    }
  }

  @Override public void onFinished() {
    // A finished event removes one dot before forwarding.
    mPinView.removeDigit();
    if (currentState != null) {
      currentState.onFinished();
    }
  }

  @Override public void onCleared() {
    mPinView.clearEntries();
    if (currentState != null) {
      currentState.onCleared();
    }
  }

  @Override public void onCompleted(String s) {
    if (currentState != null) {
      currentState.onCompleted(s);
    }
  }

  /**
   * Receives results from the container; setListener substitutes NoOpListener for null.
   */
  public static interface Listener {
    public void onEntryAccepted(String input);
    public void onEntryRejected(String input);
    public void onBackPressed();
  }

  public static interface LabelListener {
    public void onStateChanged(String stateName);
  }

  public static class NoOpListener implements Listener {
    @Override public void onEntryAccepted(String input) {
    }
    @Override public void onEntryRejected(String input) {
    }
    @Override public void onBackPressed() {
    }
  }

  public static class NoOpLabelListener implements LabelListener {
    @Override public void onStateChanged(String stateName) {
    }
  }

  public static interface Factory {
    public Kind create(Context context, LockSettings.LockMode lockType, String s);

    /**
     * type is 1 for valid, 0 for invalid and 2 for ignored. equals compares only type, so
     * valid("x") equals VALID whatever the message.
     */
    public static class Kind {
      public static final Kind VALID = valid(null);
      public static final Kind INVALID = invalid(null);
      public static final Kind IGNORED = ignored(null);
      public final String message;
      public final int type;

      private Kind(int type, String message) {
        this.type = type;
        this.message = message;
      }

      public static Kind valid(String message) {
        return new Kind(1, message);
      }

      public static Kind invalid(String message) {
        return new Kind(0, message);
      }

      public static Kind ignored(String message) {
        return new Kind(2, message);
      }

      @Override public boolean equals(Object o) {
        return o instanceof Kind && this.type == ((Kind) o).type;
      }
    }
  }

  /**
   * This is an inner class, so each State belongs to one container instance. Subclasses must
   * supply getName and onEnter; every other hook does nothing unless overridden.
   */
  public abstract class State implements LockScreenView.LockScreenCallback {

    public abstract String getName();

    public abstract void onEnter();

    public void onExit() {
    }

    public void onBackPressed() {
    }

    @Override public String toString() {
      return "<State " + getName() + '>';
    }

    @Override public void onStarted() {
    }
    @Override public void onInput(String s) {
    }
    @Override public void onFinished() {
    }
    @Override public void onCleared() {
    }
    @Override public void onCompleted(String s) {
    }
  }
}
