/*
 * A static image helper that turns a view's current drawing into a smaller, blurred bitmap. The
 * blur is done as two one-dimensional box passes, along rows and then along columns.
 */
package com.solsaza.radio.syndication.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class CommonUtils {

    /**
     * Draws the view into a bitmap shrunk by scale and blurs it with a box of the given radius,
     * horizontally then vertically. A view that has no size yet gives null.
     */
    public static Bitmap blur(Context context, View view, int radius, int scale) {
        // This is integer division. A 1080-pixel-wide view at scale 4 gives 270, while a view
        // narrower than scale gives 0 and hence a null result.
        int width = view.getWidth() / scale;
        int height = view.getHeight() / scale;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shrinks the drawing by the same factor, so the whole view fits into the smaller bitmap.
        canvas.scale(1f / scale, 1f / scale);
        view.draw(canvas);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = boxBlur(boxBlur(pixels, width, height, radius, true), width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each channel over a window of up to 2*radius+1 pixels along a row (horizontal) or a
     * column. The window is clipped at the edges, so n shrinks there: with radius 2 the first
     * pixel averages only 3 pixels. The results go into a new array, so every average reads
     * unblurred input.
     */
    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int p = in[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0..255 even when the pixel's top bit is
                    // set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[horizontal ? line * width + i : i * width + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
