/*
 * Turns taps on a numeric keypad into a PIN string and reports to the callback inherited from
 * LockScreenView. It calls onStarted when a tap lands on an empty entry, onInput after each digit,
 * onCompleted on submit and onFinished after a backspace. The constructor inflates the layout,
 * binds the keys and routes every key, submit included, to onClick. The text is kept in enteredPin
 * until clearInput resets it. When showSubmit is set, the submit key stays dimmed until four or
 * more digits have been entered.
 */
package com.galtetor.app.lockscreen.model;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galtetor.app.App;
import com.galtetor.app.R;
import com.galtetor.app.base.widget.PINView;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.LockScreenView;
import unnamed.LockSettings;
import unnamed.PinPadInputListener;

public class PinPadInputContainer extends LockScreenView implements View.OnClickListener {
    /**
     * Assigned only after the button loop, which reads the constructor parameter instead;
     * updateSubmitButton reads this field, so it is called only after the assignment.
     */
    private final boolean showSubmit;
    /**
     * Never null; it starts empty and grows one character per key tap.
     */
    private String enteredPin = "";

    @Bind(R.id.submit) View mSubmitButton;
    @Bind({R.id.pin_pad_button_1,
            R.id.pin_pad_button_2,
            R.id.pin_pad_button_3,
            R.id.pin_pad_button_4,
            R.id.pin_pad_button_5,
            R.id.pin_pad_button_6,
            R.id.pin_pad_button_7,
            R.id.pin_pad_button_8,
            R.id.pin_pad_button_9,
            R.id.submit,
            R.id.pin_pad_button_0}) List<View> mButtons;

    private View containerView;
    /**
     * The last key tapped, or the container when there has been no tap since construction or the
     * last clearInput; getAnchorPoint measures from it.
     */
    private View touchedView;

    public PinPadInputContainer(Context context, PINView pinView, boolean showSubmit, ViewGroup parent) {
        super(context, showSubmit, parent);

        containerView = LayoutInflater.from(context).inflate(2130968727, parent, false);
        touchedView = containerView;

        pinView.setBackspaceListener(PinPadInputListener.create(this));

        ButterKnife.bind(this, containerView);
        for (View button : mButtons) {
            button.setOnClickListener(this);
            // Press backgrounds are stripped only when no submit key is shown and the hide-touches
            // preference is on.
            if (!showSubmit && App.getLockPreferences().isHideTouches()) {
                DisplayUtils.setBackgroundCompat(button, null);
            }
        }

        this.showSubmit = showSubmit;
        if (this.showSubmit) {
            mSubmitButton.setVisibility(View.VISIBLE);
            updateSubmitButton();
        } else {
            mSubmitButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Safe on an empty entry, which stays empty; onFinished is still called even when no digit was
     * removed.
     */
    public void deleteLastDigit() {
        if (!enteredPin.isEmpty()) {
            enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
        }
        updateSubmitButton();
        callback.onFinished();
    }

    @Override
    public View getView() {
        return containerView;
    }

    @Override
    public Point getAnchorPoint() {
        // Anchor point is the last touched location; we fall back on the container
        int[] xy = new int[2];
        touchedView.getLocationOnScreen(xy);

        // Takes the centre of the view on screen: a view at (100, 200) that is 60 wide and 40 high
        // gives (130, 220).
        int x = xy[0] + touchedView.getWidth() / 2;
        int y = xy[1] + touchedView.getHeight() / 2;

        return new Point(x, y);
    }

    @Override
    public void clearInput() {
        enteredPin = "";
        updateSubmitButton();
        touchedView = containerView;
    }

    @Override
    public LockSettings.LockMode getInputMode() {
        return LockSettings.LockMode.PIN;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored entirely while the inherited enabled flag is off.
        if (enabled) {
            touchedView = v;
            try {
                // An IllegalArgumentException from haptic feedback is swallowed so that a tap
                // still registers.
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            } catch (IllegalArgumentException ignored) {
            }
            // Checked before the digit is appended, so onStarted fires only for a tap on an empty
            // entry, including a submit tap with nothing typed.
            if (TextUtils.isEmpty(enteredPin)) {
                callback.onStarted();
            }
            switch (v.getId()) {
                case R.id.submit:
                    // Hands over the trimmed text but leaves enteredPin as it is; it is cleared
                    // only through clearInput.
                    callback.onCompleted(enteredPin.trim());
                    break;
                default:
                    char digit = getDigitForView(v);
                    enteredPin = enteredPin + digit;
                    updateSubmitButton();
                    callback.onInput(enteredPin);
                    break;
            }
        }
    }

    private char getDigitForView(View v) {
        // Any id not listed below leaves the fallback 'd', which onClick then appends like a
        // digit.
        char digit = 'd';
        switch (v.getId()) {
            case R.id.pin_pad_button_1:
                digit = '1';
                break;
            case R.id.pin_pad_button_2:
                digit = '2';
                break;
            case R.id.pin_pad_button_3:
                digit = '3';
                break;
            case R.id.pin_pad_button_4:
                digit = '4';
                break;
            case R.id.pin_pad_button_5:
                digit = '5';
                break;
            case R.id.pin_pad_button_6:
                digit = '6';
                break;
            case R.id.pin_pad_button_7:
                digit = '7';
                break;
            case R.id.pin_pad_button_8:
                digit = '8';
                break;
            case R.id.pin_pad_button_9:
                digit = '9';
                break;
            case R.id.pin_pad_button_0:
                digit = '0';
                break;
        }
        return digit;
    }

    private void updateSubmitButton() {
        if (showSubmit) {
            // Full opacity from four digits on: a length of 3 gives 0.5, a length of 4 gives 1.
            if (enteredPin.length() >= 4) {
                mSubmitButton.setAlpha(1f);
            } else {
                mSubmitButton.setAlpha(0.5f);
            }
        }
    }
}
