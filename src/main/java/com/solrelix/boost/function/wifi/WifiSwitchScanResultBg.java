/*
 * Paints a full-width rectangle of a chosen height, filled with one of two horizontal gradients.
 * WifiSwitchFloatLayout.animateHeight picks the gradient with setBgColor and then feeds
 * resetHeight each frame, which also enables drawing. Gradients are rebuilt whenever the view gets
 * a new non-zero size, so they span its width.
 */
package com.solrelix.boost.function.wifi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.solrelix.boost.util.display.DensityUtil;
import com.solrelix.boost.util.log.LogUtil;

public class WifiSwitchScanResultBg extends View {
    public static final int BG_WIDTH = DensityUtil.dpToPx(420);
    public static final int MAX_HEIGHT = DensityUtil.dpToPx(138);
    public static final int CORNER_RADIUS = DensityUtil.dpToPx(22);

    private Context appContext;

    private int viewWidth = 0;
    private int viewHeight = 0;

    private Paint paint;
    private int bgHeight = 0;
    /**
     * Only written into log messages, never used for drawing.
     */
    private RectF bounds;
    /**
     * 1 对应成功，2 对应失败
     */
    private int bgColorMode = 1;

    private LinearGradient blueGradient;
    private LinearGradient redGradient;

    /**
     * 用于控制是否在onDraw中绘制背景
     * 在resetHeight中设置成true
     */
    private boolean shouldDraw = false;

    public WifiSwitchScanResultBg(Context context) {
        this(context, null);
    }

    public WifiSwitchScanResultBg(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public WifiSwitchScanResultBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        appContext = context.getApplicationContext();

        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new RectF(0, 0, 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh != h || oldw != w) {
            // A zero width or height keeps the previous gradients. With a zero width the gradients
            // would have no horizontal extent.
            if (w != 0 && h != 0) {
                viewWidth = w;
                viewHeight = h;
                createGradients();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LogUtil.d("WifiSwitchScanResultBg", "before if onDraw " + bounds.top + " " + bounds.bottom);
        if (shouldDraw) {
            LogUtil.d("WifiSwitchScanResultBg", "after if onDraw " + bounds.top + " " + bounds.bottom);
            // Mode 1 selects blueGradient, and any other value selects redGradient. Before the
            // first non-zero size both are null, so the paint has no shader.
            if (bgColorMode == 1) {
                paint.setShader(blueGradient);
            } else {
                paint.setShader(redGradient);
            }

            // The rectangle runs from the top to bgHeight and is not clipped to the view height,
            // so only the part inside the view shows.
            canvas.drawRect(0, 0, this.viewWidth, bgHeight, paint);
        }
    }

    /**
     * 快捷重建各种渐变对象
     */
    public void createGradients() {
        // Both gradients go from x 0 to the view width and clamp the end colors beyond that range.
        blueGradient = new LinearGradient(0, 0, viewWidth, 0, 0xFF35BFFF, 0xFF6785F0,
                Shader.TileMode.CLAMP);
        redGradient = new LinearGradient(0, 0, viewWidth, 0, 0xFFFF7263,
                0xFFFE6564, Shader.TileMode.CLAMP);
    }

    public void setBgColor(int mode) {
        bgColorMode = mode;
    }

    /**
     * A value in pixels, measured from the top of this view.
     */
    public void resetHeight(int value) {
        shouldDraw = true;
        bgHeight = value;
        LogUtil.d("WifiSwitchScanResultBg", "resetHeight: " + bounds.top + " " + bounds.bottom + " " + bgHeight);

        invalidate();
    }
}
