/*
 * A Glide transformation that center-crops a loaded bitmap to a square and paints it as a circle.
 * transform ignores outWidth and outHeight, so the result is always as wide as the source's
 * shorter side.
 */
package com.my.maxleaptest.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public  class CircleCropTransform extends BitmapTransformation {
    public CircleCropTransform(Context context) {
        super(context);
    }

    private static Bitmap createCircleBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Example: for a 300x200 source, diameter is 200, x is 50 and y is 0, so the middle
        // 200x200 square is kept.
        final int diameter = Math.min(source.getWidth(), source.getHeight());
        final int x = (source.getWidth() - diameter) / 2;
        final int y = (source.getHeight() - diameter) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, diameter, diameter);

        // A pooled bitmap of the right size is reused when one is available; otherwise a new
        // ARGB_8888 bitmap is created.
        Bitmap bitmap = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // CLAMP never comes into play, because the circle lies entirely inside the squared shader
        // bitmap.
        BitmapShader shader = new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = diameter / 2f;
        canvas.drawCircle(r, r, r, paint);
        return bitmap;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return createCircleBitmap(pool, toTransform);
    }

    @Override
    public String getId() {
        // Glide uses this id as part of its cache key, so every instance shares cached results.
        return getClass().getName();
    }
}
