package com.zenvitec.buzzscreen.sdk.security.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A PIN keypad (digits 0-9 and delete) above four dots, one per entered digit. At most four
 * digits are taken; each change is reported with the plain digits entered so far.
 */
public class LockPinCodeView extends LinearLayout {

    private static final int PIN_LENGTH = 4;
    private static final String DELETE = "DEL";

    public static class Cell {
        final int digit;

        Cell(int digit) {
            this.digit = digit;
        }
    }

    public interface OnPinCodeListener {
        void onPinCodeStart();

        boolean onPinCodeCellChanged(List<Cell> cells, String pinCode);

        void onPinCodeCleared();
    }

    private final List<Cell> cells = new ArrayList<Cell>();
    private final List<TextView> keys = new ArrayList<TextView>();
    private final DotsView dotsView;
    private OnPinCodeListener listener;
    private int accentColor = Color.BLACK;

    public LockPinCodeView(Context context) {
        this(context, null);
    }

    public LockPinCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        dotsView = new DotsView(context);
        addView(dotsView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));

        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", DELETE}};
        for (String[] labels : rows) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (final String label : labels) {
                TextView key = new TextView(context);
                key.setText(label);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                key.setTextColor(accentColor);
                if (label.length() > 0) {
                    key.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (DELETE.equals(label)) {
                                removeDigit();
                            } else {
                                addDigit(label.charAt(0) - '0');
                            }
                        }
                    });
                    keys.add(key);
                }
                row.addView(key, new LayoutParams(0, dp(64), 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        for (TextView key : keys) {
            key.setTextColor(color);
        }
        dotsView.invalidate();
    }

    public void setOnPinCodeListener(OnPinCodeListener listener) {
        this.listener = listener;
    }

    /** @return the digits entered, e.g. "1234" */
    public String getSimplePinCode() {
        StringBuilder code = new StringBuilder();
        for (Cell cell : cells) {
            code.append(cell.digit);
        }
        return code.toString();
    }

    public void clearPinCode() {
        cells.clear();
        dotsView.invalidate();
        if (listener != null) {
            listener.onPinCodeCleared();
        }
    }

    private void addDigit(int digit) {
        if (!isEnabled() || cells.size() >= PIN_LENGTH) {
            return;
        }
        if (cells.isEmpty() && listener != null) {
            listener.onPinCodeStart();
        }
        cells.add(new Cell(digit));
        notifyChanged();
    }

    private void removeDigit() {
        if (!isEnabled() || cells.isEmpty()) {
            return;
        }
        cells.remove(cells.size() - 1);
        notifyChanged();
    }

    private void notifyChanged() {
        dotsView.invalidate();
        if (listener != null) {
            // The listener may clear the entry from inside this call.
            listener.onPinCodeCellChanged(new ArrayList<Cell>(cells), getSimplePinCode());
        }
    }

    private class DotsView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DotsView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float radius = getHeight() * 0.2f;
            float gap = radius * 4;
            float startX = getWidth() / 2f - gap * (PIN_LENGTH - 1) / 2f;
            float y = getHeight() / 2f;
            paint.setColor(accentColor);
            for (int i = 0; i < PIN_LENGTH; i++) {
                paint.setStyle(i < cells.size() ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setStrokeWidth(radius * 0.3f);
                canvas.drawCircle(startX + gap * i, y, radius, paint);
            }
        }
    }
}
