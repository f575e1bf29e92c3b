package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the ad SDK's express ad (no ad network here): a plain view stands for the ad,
 * and a click on it reaches the interaction listener.
 */
public class TTNativeExpressAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismissed();
    }

    private final View expressAdView;

    public TTNativeExpressAd(View expressAdView) {
        this.expressAdView = expressAdView;
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    public void setExpressInteractionListener(final AdInteractionListener listener) {
        expressAdView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stub reports only clicks, as type 0; the SDK also calls onAdShow and render
                // callbacks.
                listener.onAdClicked(view, 0);
            }
        });
    }

    public void destroy() {
        expressAdView.setOnClickListener(null);
    }
}
