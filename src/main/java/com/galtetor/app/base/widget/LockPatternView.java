package com.galtetor.app.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots; the user draws a pattern by dragging across them. Each dot can be used
 * once per pattern. In stealth mode the drawn path and the touched dots are not shown.
 */
public class LockPatternView extends View {
    private static final int SIZE = 3;

    /**
     * One dot of the grid.
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ArrayList<Cell> pattern = new ArrayList<>(SIZE * SIZE);
    private final boolean[][] used = new boolean[SIZE][SIZE];
    private OnPatternListener listener;
    private boolean inStealthMode = false;
    private boolean inProgress = false;
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotPaint.setColor(Color.WHITE);
        dotPaint.setAlpha(0x80);
        selectedPaint.setColor(Color.WHITE);
        pathPaint.setColor(Color.WHITE);
        pathPaint.setAlpha(0xb0);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public boolean isInStealthMode() {
        return inStealthMode;
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : used) {
            java.util.Arrays.fill(row, false);
        }
        inProgress = false;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    /**
     * X of the centre of a column's dots, relative to this view.
     */
    public float getCenterXForColumn(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    /**
     * Y of the centre of a row's dots, relative to this view.
     */
    public float getCenterYForRow(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The pattern as a string of cell numbers, row by row from 1 to 9; e.g. the top row drawn left
     * to right gives "123".
     */
    public static String patternToString(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pattern.size());
        for (Cell cell : pattern) {
            sb.append(cell.getRow() * SIZE + cell.getColumn() + 1);
        }
        return sb.toString();
    }

    private Cell hitCell(float x, float y) {
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            float dy = y - getCenterYForRow(row);
            if (Math.abs(dy) > hitRadius) {
                continue;
            }
            for (int column = 0; column < SIZE; column++) {
                float dx = x - getCenterXForColumn(column);
                if (Math.abs(dx) <= hitRadius) {
                    return used[row][column] ? null : Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Adds a cell, together with any unused cell the straight line from the previous one passes
     * through (as from a corner across the middle).
     */
    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int midRow = last.getRow() + dRow / 2;
                int midColumn = last.getColumn() + dColumn / 2;
                if ((dRow % 2 == 0) && (dColumn % 2 == 0) && !used[midRow][midColumn]) {
                    used[midRow][midColumn] = true;
                    pattern.add(Cell.of(midRow, midColumn));
                }
            }
        }
        used[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<>(pattern)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                Cell first = hitCell(x, y);
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                if (first != null) {
                    addCell(first);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    Cell cell = hitCell(x, y);
                    if (cell != null) {
                        addCell(cell);
                    }
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(Collections.unmodifiableList(new ArrayList<>(pattern)));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    clearPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(cellWidth(), cellHeight()) * 0.08f;
        boolean showPath = !inStealthMode;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                Paint paint = showPath && used[row][column] ? selectedPaint : dotPaint;
                float r = showPath && used[row][column] ? radius * 1.5f : radius;
                canvas.drawCircle(getCenterXForColumn(column), getCenterYForRow(row), r, paint);
            }
        }
        if (showPath && !pattern.isEmpty()) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                float cx = getCenterXForColumn(cell.getColumn());
                float cy = getCenterYForRow(cell.getRow());
                if (i == 0) {
                    path.moveTo(cx, cy);
                } else {
                    path.lineTo(cx, cy);
                }
            }
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, pathPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square: the smaller side sets both.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }
}
