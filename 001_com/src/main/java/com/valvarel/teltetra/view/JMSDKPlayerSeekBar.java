/*
 * A SeekBar that can draw a spinning loading icon centred on its thumb. setThumb records the thumb
 * drawable and carries over its old bounds. onDraw uses that drawable to place the icon. While
 * setLoading(true) is in effect, onDraw redraws the view every frame.
 */
package com.valvarel.teltetra.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.valvarel.teltetra.R;

public class JMSDKPlayerSeekBar extends SeekBar {
    private boolean loading = false;//是否在加载中，如果是在加载的话会帮摇动的菊花
    /**
     * Angle in degrees, advanced by 3 each frame and kept between 0 and 359.
     */
    private int rotation = 0;
    private Matrix matrix = new Matrix();
    /**
     * Decoded from resources once for each instance.
     */
    private Bitmap loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_plybar_btn_loading);
    public JMSDKPlayerSeekBar(Context context) {
        super(context);
    }

    private Drawable thumbDrawable;

    public JMSDKPlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = getContext().getResources();
        // Goes through the overridden setThumb, which fills thumbDrawable.
        setThumb(res.getDrawable(R.drawable.play_plybar_btn));
    }

    @Override
    public Drawable getThumb() {
        // SeekBar.getThumb exists from API 16; older versions get the drawable recorded by
        // setThumb.
        if (Build.VERSION.SDK_INT >= 16) {
            return super.getThumb();
        } else {
            return thumbDrawable;
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        canvas.save();  // 保存之前的状态信息
        rotation += 3;
        rotation = rotation % 360;
        matrix.reset();
        matrix.postRotate(rotation, loadingBitmap.getWidth() / 2, loadingBitmap.getHeight() / 2);
        // Moves the origin so the icon's centre sits on the thumb's centre, allowing for padding
        // and the thumb offset.
        canvas.translate(getPaddingLeft() + getThumb().getBounds().left + thumbDrawable.getIntrinsicWidth() / 2 - loadingBitmap.getWidth() / 2 - getThumbOffset(),
                getPaddingTop() + getThumb().getBounds().top + thumbDrawable.getIntrinsicHeight() / 2 - loadingBitmap.getHeight() / 2);
        canvas.drawBitmap(loadingBitmap, matrix, null);
        canvas.restore();   // 回复画布的状态信息
        // Invalidating from onDraw queues the next frame, so the icon keeps spinning until loading
        // is false. After that, the early return ends the loop.
        invalidate();

    }

    public void setLoading(boolean isLoading) {
        if (isLoading) {
            this.loading = true;
            invalidate();
        } else {
            // No invalidate is needed here: the frame already queued by onDraw redraws without the
            // icon.
            this.loading = false;
        }
    }

    @Override
    public void setThumb(Drawable thumb) {
        // The previous thumb's bounds are copied onto the new drawable, so swapping thumbs keeps
        // its position until the next layout.
        Rect bounds = null;
        if (thumbDrawable != null) {
            bounds = thumbDrawable.getBounds();
        }
        super.setThumb(thumb);
        this.thumbDrawable = thumb;
        if (bounds != null && thumbDrawable != null) {
            thumbDrawable.setBounds(bounds);
        }
    }
}
