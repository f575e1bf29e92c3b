/*
 * Draws a scanning pulse: while scanning, a solid circle plus two rings that grow and fade, all
 * centered horizontally with their center RING_OFFSET above the top edge, so only the lower part
 * shows. Two infinitely repeating 2000 ms animators count progress from 1 to 0. The second starts
 * 1000 ms after the first, so the rings stay half a cycle apart. The animators are built in
 * onSizeChanged, so startScan before the first layout only sets the flag, and the size change then
 * starts them.
 */
package com.solrelix.boost.function.wifi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solrelix.boost.util.display.DensityUtil;

/**
 * 扫描图标view，包含扫描水波纹效果
 *
 */

public class WifiSwitchScanView extends View {
    private Context appContext;

    private int viewWidth;
    private int viewHeight;

    public static final int RING_OFFSET = DensityUtil.dpToPx(22);
    public static final int RING_MIN_RADIUS = DensityUtil.dpToPx(45);
    public static final int RING_MAX_RADIUS = DensityUtil.dpToPx(120);

    private Paint paint;

    /**
     * Each animator drives one ring. Its progress value feeds onDraw.
     */
    private ValueAnimator ringAnimatorA;
    private ValueAnimator ringAnimatorB;
    private float ringProgressA = 0.0f;
    private float ringProgressB = 0.0f;

    public WifiSwitchScanView(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        initPaint();
    }

    public WifiSwitchScanView(Context context, AttributeSet set) {
        super(context, set);
        appContext = context.getApplicationContext();
        initPaint();
    }

    public WifiSwitchScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context.getApplicationContext();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != 0 && h != 0) {
            viewWidth = w;
            viewHeight = h;

            // A size change cancels the running animators and builds new ones, so the rings
            // restart in step.
            if (ringAnimatorA != null || ringAnimatorB != null) {
                ringAnimatorA.cancel();
                ringAnimatorB.cancel();
            }

            ringAnimatorA = ValueAnimator.ofFloat(1, 0);
            ringAnimatorA.setDuration(2000);
            ringAnimatorA.setRepeatMode(ValueAnimator.RESTART);
            ringAnimatorA.setRepeatCount(ValueAnimator.INFINITE);
            ringAnimatorA.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ringProgressA = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            ringAnimatorB = ValueAnimator.ofFloat(1, 0);
            ringAnimatorB.setDuration(2000);
            ringAnimatorB.setRepeatMode(ValueAnimator.RESTART);
            ringAnimatorB.setRepeatCount(ValueAnimator.INFINITE);
            ringAnimatorB.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ringProgressB = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            // Covers startScan having been called before any size was known, when there were no
            // animators to start.
            if (isScanning && !ringAnimatorA.isStarted()) {
                ringAnimatorA.start();
                // The runnable reads the field when it runs, so it starts whichever second
                // animator is current at that time.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ringAnimatorB.start();
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn once stopScan clears the flag, even if a progress value is left over.
        if (isScanning && (viewWidth != 0 || viewHeight != 0)) {
            paint.setColor(0xFF35BFFF);
            paint.setAlpha(255);
            canvas.drawCircle(viewWidth / 2, -RING_OFFSET, RING_MIN_RADIUS, paint);
            paint.setAlpha((int) (150 * ringProgressA));
            // The radius grows as progress falls: radius = min + (max - min) * (1 - p). At p = 0.5
            // it is 45 + 75 * 0.5 = 82.5 dp and alpha is 150 * 0.5 = 75. At p = 0 the ring is at
            // 120 dp and fully transparent.
            canvas.drawCircle(viewWidth / 2, -RING_OFFSET, RING_MIN_RADIUS + (RING_MAX_RADIUS - RING_MIN_RADIUS) * (1 - ringProgressA), paint);

            paint.setAlpha((int) (150 * ringProgressB));
            canvas.drawCircle(viewWidth / 2, -RING_OFFSET, RING_MIN_RADIUS + (RING_MAX_RADIUS - RING_MIN_RADIUS) * (1 - ringProgressB), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //detach的时候cancel
        if (ringAnimatorA != null || ringAnimatorB != null) {
            // Stops the repeating animators when the view leaves the window.
            ringAnimatorA.cancel();
            ringAnimatorB.cancel();
        }
    }

    private boolean isScanning = false;

    /**
     * 开始扫描时的动画
     */
    public void startScan() {
        isScanning = true;
        // Only starts the animators if onSizeChanged has already created them. Otherwise the flag
        // alone makes onSizeChanged start them later.
        if (ringAnimatorA != null) {
            ringAnimatorA.start();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ringAnimatorB.start();
                }
            }, 1000);
        }
    }

    public void stopScan() {
        // Clearing the flag stops onDraw from painting. Cancelling stops further progress updates.
        isScanning = false;
        if (ringAnimatorA != null || ringAnimatorB != null) {
            ringAnimatorA.cancel();
            ringAnimatorB.cancel();
        }
    }
}
