package com.zenvitec.buzzscreen.sdk.security.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The drawn pattern is reported as a code with one character per cell:
 * the digits 1 to 9, row by row (row * 3 + column + 1).
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct,
        Wrong
    }

    public static class Cell {
        final int row;
        final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern, String code);

        void onPatternDetected(List<Cell> pattern, String code);
    }

    private static final int WRONG_COLOR = Color.RED;

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private int accentColor = Color.BLACK;
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public List<Cell> getPattern() {
        return new ArrayList<Cell>(pattern);
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    private Cell detectAndAddHit(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (selected[row][column]) {
                    continue;
                }
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    Cell cell = new Cell(row, column);
                    selected[row][column] = true;
                    pattern.add(cell);
                    if (listener != null) {
                        listener.onPatternCellAdded(getPattern(), getCode());
                    }
                    return cell;
                }
            }
        }
        return null;
    }

    private String getCode() {
        StringBuilder code = new StringBuilder();
        for (Cell cell : pattern) {
            code.append((char) ('1' + cell.row * 3 + cell.column));
        }
        return code.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                detectAndAddHit(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    detectAndAddHit(touchX, touchY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    if (pattern.isEmpty()) {
                        clearPattern();
                    } else if (listener != null) {
                        listener.onPatternDetected(getPattern(), getCode());
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    clearPattern();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = displayMode == DisplayMode.Wrong ? WRONG_COLOR : accentColor;
        float size = Math.min(cellWidth(), cellHeight());

        if (!pattern.isEmpty()) {
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (inProgress) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(color);
            pathPaint.setAlpha(160);
            pathPaint.setStrokeWidth(size * 0.08f);
            canvas.drawPath(path, pathPaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (selected[row][column]) {
                    dotPaint.setColor(color);
                    canvas.drawCircle(centerX(column), centerY(row), size * 0.12f, dotPaint);
                } else {
                    dotPaint.setColor(accentColor);
                    dotPaint.setAlpha(120);
                    canvas.drawCircle(centerX(column), centerY(row), size * 0.06f, dotPaint);
                }
            }
        }
    }
}
