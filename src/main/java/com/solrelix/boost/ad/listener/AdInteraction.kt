package com.solrelix.boost.ad.listener

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

/**
 * Only groups listener types for ad screens; it declares no methods.
 */
interface AdInteraction {

    /**
     * The listener an express ad screen forwards the ad's events to: the ad SDK's own listener type
     */
    interface ExpressInteractionListener : TTNativeExpressAd.AdInteractionListener
}
