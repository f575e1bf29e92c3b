/*
 * Checks under Robolectric the Wi-Fi switch overlay that WifiSwitchFloatWindow shows. Before each
 * test the window is shown and the paused main looper is run. Tests then drive time with idleFor,
 * read drawn colours with pixel and drag with dragUp. They check the scan, the title fade, the
 * result panel's height and colour, and that a long upward drag closes the window while a short
 * one springs back.
 */
package com.solrelix.boost.function.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sqclean.ax.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiSwitchFloatWindowTest {

    private WifiSwitchFloatLayout layout;

    @Before
    public void show() {
        layout = new WifiSwitchFloatWindow(RuntimeEnvironment.getApplication()).show();
        idleFor(0);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int pixel(View view, int x, int y) {
        // The view must already have a non-zero size, as createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    /** Drags the window up by distance, then lets the scroll run out */
    private void dragUp(int distance) {
        long now = SystemClock.uptimeMillis();
        int x = layout.getWidth() / 2;
        int y = layout.getHeight();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y - distance, 0));
        // During the move the layout scrolls one-to-one with the finger: dragging 50 pixels gives
        // a scrollY of 50.
        assertEquals(distance, layout.getScrollY());
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y - distance, 0));
        idleFor(1000);
        // Robolectric draws no frame: this call stands in for the hardware renderer's, which calls it on a window's root
        layout.computeScroll();
        idleFor(0);
    }

    @Test
    public void shownItFindsItsViewsAndScans() {
        assertTrue(layout.isAttachedToWindow());
        for (View view : new View[]{layout.getTopContainer(), layout.getBottomContainer(), layout.getIconView(),
                layout.getResultText(), layout.getCloseIcon(), layout.getExtraIcon(), layout.getSuccessIcon(),
                layout.getLoadingIcon(), layout.getStatusText(), layout.getScanView()}) {
            assertNotNull(view);
        }
        WifiSwitchScanView scanView = layout.getScanView();
        // While scanning, the top middle pixel of the scan view is opaque; stopScan clears it to
        // transparent.
        assertEquals(0xFF35BFFF, pixel(scanView, scanView.getWidth() / 2, 0));
        scanView.stopScan();
        assertEquals(Color.TRANSPARENT, pixel(scanView, scanView.getWidth() / 2, 0));
    }

    @Test
    public void fadeInTitleShowsTheTitle() {
        layout.fadeInTitle(android.R.string.ok, null);
        idleFor(400);
        View title = layout.findViewById(R.id.auu);
        assertEquals(View.VISIBLE, title.getVisibility());
        // Alphas lie between 0 and 1, so their product is exactly 1 only when both views are fully
        // opaque.
        assertEquals(1f, title.getAlpha() * layout.findViewById(R.id.ach).getAlpha(), 0f);
    }

    @Test
    public void resultPanelTakesTheColourOfTheResultAndTheAnimatedHeight() {
        WifiSwitchScanResultBg resultBg = layout.findViewById(R.id.axc);
        layout.animateHeight(300, 0, 120, true, null);
        idleFor(400);
        assertEquals(120, resultBg.getHeight());
        // Row 119 is the bottom row of the 120-pixel panel; with true, it is more blue than red.
        int blue = pixel(resultBg, 0, 119);
        assertTrue(Color.blue(blue) > Color.red(blue));

        layout.animateHeight(300, 120, 60, false, null);
        idleFor(400);
        assertEquals(60, resultBg.getHeight());
        // With false, the panel shrinks to 60 pixels and its bottom row, 59, turns more red than
        // blue.
        int red = pixel(resultBg, 0, 59);
        assertTrue(Color.red(red) > Color.blue(red));
    }

    @Test
    public void dragPastAThirdScrollsOutAndClosesTheWindow() {
        // Half the height is enough: the layout scrolls fully out and the window is removed.
        dragUp(layout.getHeight() / 2);
        assertEquals(layout.getHeight(), layout.getScrollY());
        assertFalse(layout.isAttachedToWindow());
    }

    @Test
    public void shorterDragSpringsBack() {
        // A quarter of the height is not enough: the scroll returns to 0 and the window stays.
        dragUp(layout.getHeight() / 4);
        assertEquals(0, layout.getScrollY());
        assertTrue(layout.isAttachedToWindow());
    }

    @Test
    public void withoutBeginToTouchADragDoesNotScroll() {
        layout.setBeginToTouch(false);
        long now = SystemClock.uptimeMillis();
        // Without it, even an 80-pixel upward move leaves the layout unscrolled.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 90, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertEquals(0, layout.getScrollY());
    }
}
