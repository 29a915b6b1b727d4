/*
 * Pattern-based lock input that inflates a LockPatternView and relays its pattern events to the
 * inherited callback. It remembers the last cell drawn so getAnchorPoint can report that cell's
 * screen position, falling back to the view's centre. A pattern is reported as completed only when
 * it has more than one cell.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtetor.app.App;
import com.galtetor.app.base.widget.LockPatternView;

import java.util.List;

import unnamed.LockSettings.LockMode;

public class PatternLockScreenView extends LockScreenView implements LockPatternView.OnPatternListener {
    private LockPatternView patternView;
    private LockPatternView.Cell lastCell = null;

    public PatternLockScreenView(Context context, boolean stealth, ViewGroup parent) {
        super(context, stealth, parent);

        LayoutInflater inflater = LayoutInflater.from(context);
        patternView = (LockPatternView) inflater.inflate(R.layout.lock_screen_pattern, parent, false);
        // The pattern view's stealth mode is on only when this view's stealth flag is false and
        // the lock preferences hide touches.
        patternView.setInStealthMode(!stealth && App.getLockPreferences().isHideTouches());
        patternView.setOnPatternListener(this);
    }

    @Override
    public View getView() {
        return patternView;
    }

    @Override
    public LockMode getInputMode() {
        return LockMode.PATTERN;
    }

    @Override
    public Point getAnchorPoint() {
        int[] location = new int[2];
        patternView.getLocationOnScreen(location);

        float x = location[0];
        float y = location[1];

        // Before any cell is added, the anchor is the view centre. For example, a 600x600 view at
        // (0,100) anchors at (300,400).
        if (lastCell == null) {
            x += patternView.getWidth() / 2;
            y += patternView.getHeight() / 2;
        } else {
            // Column and row centres are relative to the view, so they are offset by its on-screen
            // location.
            x += patternView.getCenterXForColumn(lastCell.getColumn());
            y += patternView.getCenterYForRow(lastCell.getRow());
        }

        return new Point((int) x, (int) y);
    }

    @Override
    public void clearInput() {
        // lastCell is not reset here, so the anchor stays on the previous pattern's last cell.
        patternView.clearPattern();
    }

    @Override
    public void onPatternStart() {
        callback.onStarted();
    }

    @Override
    public void onPatternCleared() {
        callback.onCleared();
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> input) {
        // A null or empty list leaves lastCell unchanged.
        if (input != null && !input.isEmpty()) {
            lastCell = input.get(input.size() - 1);
        }

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> input) {
        // A single-cell pattern is ignored and produces no callback.
        if (input.size() > 1) {
            // Complete
            String prettyString = LockPatternView.patternToString(input);
            callback.onCompleted(prettyString);
        }
    }
}
