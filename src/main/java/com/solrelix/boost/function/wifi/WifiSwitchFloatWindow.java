/*
 * Shows the Wi-Fi switch layout as an overlay window at the top of the screen, and removes it when
 * the layout reports that it is closing. show() registers this object as the close listener,
 * enables dragging, adds the layout to the window manager and starts its scan. It then hands the
 * layout back so the caller can show results; onClose() removes that same view.
 */
package com.solrelix.boost.function.wifi;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.sqclean.ax.R;

/**
 * WIFI切换的悬浮窗：显示WifiSwitchFloatLayout，上滑关闭时移除
 */
public class WifiSwitchFloatWindow implements WifiSwitchFloatLayout.OnCloseFloatWindowListener {

    private final WindowManager windowManager;
    private final WifiSwitchFloatLayout floatLayout;

    public WifiSwitchFloatWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated without a parent, so the window parameters set in show() decide its size.
        floatLayout = (WifiSwitchFloatLayout) LayoutInflater.from(context).inflate(R.layout.wifi_switch_float, null);
    }

    /**
     * 显示悬浮窗并开始扫描，返回layout供调用者显示结果
     */
    public WifiSwitchFloatLayout show() {
        // 窗口的根view由硬件渲染调用computeScroll，上滑关闭靠它
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        floatLayout.setOnCloseFloatWindowListener(this);
        floatLayout.setBeginToTouch(true);
        windowManager.addView(floatLayout, params);
        floatLayout.getScanView().startScan();
        return floatLayout;
    }

    @Override
    public void onClose() {
        windowManager.removeView(floatLayout);
    }
}
