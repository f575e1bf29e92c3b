/*
 * Works as a floating panel for switching networks: it binds its child views once inflated and
 * runs short one-shot animations on them (fades, slides, a spin and a height change), each taking
 * an optional listener so callers can chain steps. It also lets the user drag the content upward
 * to dismiss it. Interception starts once a move passes the touch slop, onTouch scrolls the
 * content with the finger while setBeginToTouch has enabled it, and release either springs back or
 * scrolls fully out through a Scroller driven by computeScroll. When a scroll-out ends, the
 * OnCloseFloatWindowListener is told. setAnimAlpha fades the whole panel from draw.
 */
package com.solrelix.boost.function.wifi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.solrelix.boost.common.AnimatorObject;
import com.solrelix.boost.util.display.DensityUtil;
import com.solrelix.boost.util.log.LogUtil;
import com.sqclean.ax.R;

/**
 * WIFI切换的浮窗layout
 *
 */
public class WifiSwitchFloatLayout extends LinearLayout implements View.OnTouchListener, AnimatorObject {

    /**
     * 重写了draw方法，设置透明度
     */
    private int animAlpha = 255;

    /**
     * Takes 0..255; each change redraws so draw picks up the new value.
     */
    public void setAnimAlpha(int a) {
        this.animAlpha = a;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Below full opacity the children are drawn into an offscreen layer and composited at
        // animAlpha, so overlapping children fade as one image. At 255 the layer is skipped
        // because it is only extra work.
        if (animAlpha < 255) {
            int saveCount = canvas.saveLayerAlpha(getLeft(), getTop(),
                    getRight(), getBottom(), animAlpha, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * 下面是视图的中心点坐标
     */
    private final PointF mCenter = new PointF();
    private final PointF mTmpFloat = new PointF();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so a 301 px wide view gives a center x of 150.
        mCenter.set(w / 2, h / 2);
    }

    private WifiSwitchScanView scanView;

    private LinearLayout contentLayout;

    private ImageView loadingIcon;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every public helper reads these fields, so none may be called before inflation finishes.
        slideView = findViewById(R.id.acc);
        titleView = findViewById(R.id.auu);
        statusText = findViewById(R.id.aus);
        topContainer = findViewById(R.id.ace);
        bottomContainer = findViewById(R.id.acb);
        iconView = findViewById(R.id.aut);
        resultText = findViewById(R.id.auw);
        closeIcon = findViewById(R.id.auv);
        scanIcon = findViewById(R.id.a_2);
        scanView = findViewById(R.id.avq);
        extraIcon = findViewById(R.id.axd);
        scanResultBg = findViewById(R.id.axc);
        successIcon = findViewById(R.id.axb);
        contentLayout = findViewById(R.id.ach);
        loadingIcon = findViewById(R.id.a_1);
        // Pixel sizes derived from dp. Only collapsedHeight is read in this class, as the start
        // offset in slideDownView.
        fullHeight = DensityUtil.dpToPx(230);
        collapsedHeight = DensityUtil.dpToPx(98);
        maxHeight = DensityUtil.dpToPx(145);
        // These start hidden so that a later fade-in or visibility change is what reveals them.
        scanIcon.setVisibility(View.INVISIBLE);
        resultText.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        loadingIcon.setVisibility(View.INVISIBLE);
    }

    private Context mContext;
    private Scroller mScroller;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    private ImageView iconView;
    private ImageView scanIcon;
    private TextView resultText;
    private ImageView closeIcon;
    private WifiSwitchScanResultBg scanResultBg;
    private ImageView successIcon;
    private View slideView;
    private TextView statusText;
    private ImageView extraIcon;
    private TextView titleView;
    private int collapsedHeight = 0;

    private int maxHeight = 0;

    private int fullHeight = 0;

    private int mTouchSlop = 0;
    //touch down时的屏幕坐标
    private int mDownX = 0;
    private int mDownY = 0;
    //手指触摸时的上一次坐标
    private int mLastY = 0;
    //判断是否需要关闭的标志位
    private boolean shouldClose = false;

    /**
     * Set once a move has gone past the slop vertically while staying within it horizontally. It
     * stays true until ACTION_UP.
     */
    private boolean isDragging = false;
    //用于标识是否拦截触摸事件
    private boolean isIntercepting = false;
    /**
     * Gate set by setBeginToTouch. While false, moves are consumed but never scroll the panel.
     */
    private boolean canBeginTouch = false;

    public WifiSwitchFloatLayout(Context context) {
        super(context);
        init(context);
    }

    public WifiSwitchFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public WifiSwitchFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The layout listens to its own touches, so onTouch handles events that reach this view
        // after interception or when no child consumes them.
        setOnTouchListener(this);
        final ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();

        mScroller = new Scroller(context);
    }

    public void setIconWifiScan(int resId) {
        scanIcon.setVisibility(View.VISIBLE);
        scanIcon.setImageResource(resId);
        // The listener only calls the adapter's default, so nothing extra happens when the fade
        // ends.
        fadeInView(scanIcon, 400, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * 显示扫描结果背景，并渐现成功图标
     */
    public void setWifiScanOKBgVisable(int visibility) {
        scanResultBg.setVisibility(visibility);
        // The visibility argument applies only to the background. The success icon is faded in
        // regardless of its own visibility.
        fadeInView(successIcon, 400, null);
    }

    public void fadeInTitle(int textId, Animator.AnimatorListener animatorListener) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(textId);
        // The fade targets the whole content layout, not just the title, so every child of that
        // layout fades in together.
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", 0f,
                1f);
        fadeInAnim.setDuration(300);
        if (animatorListener != null) {
            fadeInAnim.addListener(animatorListener);
        }
        fadeInAnim.start();
    }

    public void fadeOutContent(Animator.AnimatorListener animatorListener) {
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(contentLayout, "alpha", 1f,
                0f);
        fadeOutAnim.setDuration(300);
        // Waits 300 ms and then fades for 300 ms, so the listener's end callback arrives about 600
        // ms after the call.
        fadeOutAnim.setStartDelay(300);
        if (animatorListener != null) {
            fadeOutAnim.addListener(animatorListener);
        }
        fadeOutAnim.start();
    }

    public void spinLoadingIcon(Animator.AnimatorListener animatorListener) {
        ObjectAnimator spinAnim = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0f,
                360f);
        // A repeat count of 4 gives five full turns of 500 ms each, about 2500 ms before
        // onAnimationEnd. The linear interpolator keeps the turning speed even across repeats.
        spinAnim.setRepeatCount(4);
        spinAnim.setDuration(500);
        spinAnim.setInterpolator(new LinearInterpolator());
        if (animatorListener != null) {
            spinAnim.addListener(animatorListener);
        }
        spinAnim.start();
    }

    public ImageView getLoadingIcon() {
        return loadingIcon;
    }

    public ViewGroup getTopContainer() {
        return topContainer;
    }

    public ViewGroup getBottomContainer() {
        return bottomContainer;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getResultText() {
        return resultText;
    }

    public ImageView getCloseIcon() {
        return closeIcon;
    }

    public WifiSwitchScanView getScanView() {
        return scanView;
    }

    public ImageView getExtraIcon() {
        return extraIcon;
    }

    public void slideDownView(Animator.AnimatorListener animatorListener) {
        // Starts one collapsedHeight (98 dp) above its laid-out spot and slides down into place
        // over 400 ms.
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(slideView, "translationY", -collapsedHeight, 0);
        slideAnim.setDuration(400);
        if (animatorListener != null) {
            slideAnim.addListener(animatorListener);
        }
        slideAnim.start();
    }

    public void showStatusText() {
        statusText.setVisibility(VISIBLE);
        fadeInView(statusText, 400, null);
    }

    public void showSuccessIcon() {
        successIcon.setVisibility(VISIBLE);
        fadeInView(successIcon, 400, null);
    }

    public ImageView getSuccessIcon() {
        return successIcon;
    }

    /**
     * 渐现动画
     */
    public void fadeInView(View view, int duration, Animator.AnimatorListener animatorListener) {
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(view, "alpha", 0f,
                1f);
        fadeInAnim.setDuration(duration);
        if (animatorListener != null) {
            fadeInAnim.addListener(animatorListener);
        }
        fadeInAnim.start();
    }

    /**
     * 渐现动画
     */
    public void showView(View view, int duration, Animator.AnimatorListener animatorListener) {
        // Does the same as fadeInView.
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(view, "alpha", 0f,
                1f);
        fadeInAnim.setDuration(duration);
        if (animatorListener != null) {
            fadeInAnim.addListener(animatorListener);
        }
        fadeInAnim.start();
    }

    /**
     * 往上退出消失动画
     */
    public void slideOutView(View view, int duration, Animator.AnimatorListener animatorListener) {
        LogUtil.d("WIFI_SWITCH", "inside消失动画，往上拉退出 start");
        // The height is read when this is called, so a view that has not been laid out (height 0)
        // does not move.
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
        slideAnim.setDuration(duration);
        if (animatorListener != null) {
            slideAnim.addListener(animatorListener);
        }
        slideAnim.start();
        LogUtil.d("WIFI_SWITCH", "inside消失动画，往上拉退出 end");
    }

    /**
     * Drives slideView's layout height from 'from' to 'to' at a constant rate. For example, 100 to
     * 200 over 400 ms gives 150 at 200 ms.
     */
    public void animateHeight(int duration, int from, int to, final boolean success, Animator.AnimatorListener animatorListener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.setInterpolator(new LinearInterpolator());
        final ViewGroup.LayoutParams layoutParams = slideView.getLayoutParams();
        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        //动画之前先显示背景
        if (success) {
            // Mode 1 is used for success and 2 for failure. The background is set and made visible
            // before the first frame so it grows together with the panel.
            scanResultBg.setBgColor(1);
        } else {
            scanResultBg.setBgColor(2);
        }
        scanResultBg.setVisibility(View.VISIBLE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentHeight = (int) animation.getAnimatedValue();

                // The same LayoutParams object is changed and set again each frame. The background
                // height is given the same value, so it always matches the panel.
                layoutParams.height = currentHeight;
                slideView.setLayoutParams(layoutParams);
                slideView.requestLayout();
                scanResultBg.resetHeight(currentHeight);
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    public TextView getStatusText() {
        return statusText;
    }

    public ImageView getSuccessImage() {
        return successIcon;
    }

    public void setOnCloseFloatWindowListener(OnCloseFloatWindowListener listener) {
        mListener = listener;
    }

    public void setBeginToTouch(boolean sign) {
        // Allows or blocks drag-to-dismiss scrolling in onTouch.
        canBeginTouch = sign;
        LogUtil.d("WIFI_SWITCH_TOUCH", "改变mIsBeginToTouch的值");
    }

    /**
     * onInterceptTouchEvent需要记录的坐标
     *
     * @param ev 触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag has been claimed, every later event goes to onTouch without further checks
        // until ACTION_UP there clears the flag.
        if (isIntercepting) {
            return isIntercepting;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) ev.getRawX();
                mLastY = mDownY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int nowX = (int) ev.getRawX();
                final int nowY = (int) ev.getRawY();
                mLastY = nowY;
                // Movement past the slop on either axis claims the gesture. Moving back within the
                // slop before that happens leaves children receiving events.
                if (Math.abs(mDownY - nowY) > mTouchSlop || Math.abs(nowX - mDownX) > mTouchSlop) {
                    isIntercepting = true;
                } else {
                    isIntercepting = false;
                }
                break;
            default:
                break;
        }

        return isIntercepting;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getRawX();
                mLastY = mDownY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final int nowX = (int) event.getRawX();
                final int nowY = (int) event.getRawY();
                // Positive when the finger moved up since the last event. Passed to scrollBy, it
                // scrolls the content upward by the same amount.
                final int deltaY = mLastY - nowY;

                // Updated before the early return below, so moves that are ignored do not build up
                // into a jump once scrolling is allowed.
                mLastY = nowY;
                if (Math.abs(mDownY - nowY) > mTouchSlop && Math.abs(nowX - mDownX) < mTouchSlop) {
                    isDragging = true;
                }
                // Only upward drags from the down point scroll. Returning true here still consumes
                // the event.
                if (nowY - mDownY > 0 || getScrollY() < 0 || !isDragging || !canBeginTouch) {
                    return true;
                }
                LogUtil.d("WIFI_SWITCH_TOUCH", "符合条件，开始scroll: deltaY = " + deltaY);
                isIntercepting = true;

                scrollBy(0, deltaY);
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                isIntercepting = false;
                // Scrolled at least a third of the height closes the panel. For example, with a
                // height of 300, a scrollY of 100 scrolls out and 99 springs back.
                if (getScrollY() >= this.getHeight() / 3) {
                    shouldClose = true;
                    scrollOut();
                } else {
                    shouldClose = false;
                    springBack();
                }
                LogUtil.d("WIFI_SWITCH_TOUCH", "getScrollY = " + getScrollY() + "getHeight= " + this.getHeight() / 2);

                break;
        }

        return true;
    }

    private void springBack() {
        final int oldScrollY = getScrollY();

        final int scrollDistance = -oldScrollY;
        // The duration equals the distance in milliseconds. For example, a scrollY of 60 returns
        // to 0 over 60 ms.
        mScroller.startScroll(0, oldScrollY, 0, scrollDistance,
                Math.abs(scrollDistance));
        // Schedules a redraw so computeScroll starts stepping the Scroller.
        postInvalidate();
    }

    private void scrollOut() {
        final int oldScrollY = getScrollY();

        // Scrolls on until scrollY equals the height, which moves the content fully above the top
        // edge. For example, 300 - 100 = 200 px over 200 ms.
        final int scrollDistance = this.getHeight() - this.getScrollY();
        mScroller.startScroll(0, oldScrollY, 0, scrollDistance,
                Math.abs(scrollDistance));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame moves to the Scroller's current position and posts another redraw to keep
            // the animation going.
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            if (mScroller.isFinished()) {
                // onClose fires on the frame the Scroller finishes, and only if release chose to
                // close. A spring-back never fires it.
                if (mListener != null && shouldClose) {
                    mListener.onClose();
                    LogUtil.d("WIFI_SWITCH_TOUCH", "符合条件，准备关闭悬浮窗");
                }
            }
        }
    }

    private OnCloseFloatWindowListener mListener;

    /**
     * Callback for the end of a drag-to-dismiss scroll-out.
     */
    public interface OnCloseFloatWindowListener {

        public void onClose();
    }

}
