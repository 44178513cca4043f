package com.zenvitec.buzzcore.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;

public class DrawingUtils {

    public static int dipToPixel(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Draws the text on a transparent bitmap just big enough for it; null for empty text.
     */
    public static Bitmap getTextBitmap(String text, int textSizePx, int color) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float baseline = -paint.ascent();
        int width = Math.max(1, (int) (paint.measureText(text) + 0.5f));
        int height = Math.max(1, (int) (baseline + paint.descent() + 0.5f));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, baseline, paint);
        return bitmap;
    }

    /**
     * Like getTextBitmap, but never null: a 1x1 transparent bitmap stands in.
     */
    public static Bitmap getTextBitmapOrDummy(String text, int textSizePx, int color) {
        Bitmap bitmap = null;
        try {
            bitmap = getTextBitmap(text, textSizePx, color);
        } catch (OutOfMemoryError e) {
            // falls back to the dummy below
        }
        return bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    private static int getDimensionByName(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimensionByName(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return getDimensionByName(context, "status_bar_height");
    }
}
