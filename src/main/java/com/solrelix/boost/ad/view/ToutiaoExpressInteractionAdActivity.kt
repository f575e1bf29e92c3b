/*
 * Shows a preloaded express interaction ad full-screen and forwards its callbacks to a caller's
 * listener. launch() parks the ad and listener in companion fields and starts this activity;
 * onCreate() takes them over and clears the fields, so only the next instance created picks them
 * up. A click on the ad or the activity's destruction both run releaseResources(), which reports
 * dismissal and destroys the ad.
 */
package com.solrelix.boost.ad.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.solrelix.boost.ad.listener.AdInteraction
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.sqclean.ax.R

class ToutiaoExpressInteractionAdActivity : AppCompatActivity() {

    companion object {
        // Handed over from launch() to the activity instance it starts
        private var pendingListener: AdInteraction.ExpressInteractionListener? = null
        private var pendingAd: TTNativeExpressAd? = null

        /**
         * Overwrites any pair stored by an earlier launch that has not yet reached onCreate.
         */
        fun launch(context: Context, ad: TTNativeExpressAd, listener: AdInteraction.ExpressInteractionListener?) {
            pendingListener = listener
            pendingAd = ad
            context.startActivity(Intent(context, ToutiaoExpressInteractionAdActivity::class.java).apply {
                // Starting an activity from a non-Activity context such as an application or
                // service requires FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
    }

    private var listener: AdInteraction.ExpressInteractionListener? = null

    private var expressAd: TTNativeExpressAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener = pendingListener
        expressAd = pendingAd
        // Cleared at once so the static fields do not keep the ad or listener alive after the
        // handover.
        pendingListener = null
        pendingAd = null
        val ad = expressAd
        val listener = listener
        if (ad == null) {
            // Nothing to show, for example when the activity is recreated after the pending fields
            // were already consumed.
            finish()
        } else {
            setContentView(R.layout.c3)
            if (listener != null) {
                ad.setExpressInteractionListener(object : AdInteraction.ExpressInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {
                        listener.onAdClicked(view, type)
                        // Releasing here nulls both fields, so the later onDestroy call to
                        // releaseResources does nothing more.
                        releaseResources()
                        finish()
                    }

                    override fun onAdDismissed() {
                        listener.onAdDismissed()
                    }

                    override fun onAdShow(view: View?, type: Int) {
                        listener.onAdShow(view, type)
                    }

                    override fun onRenderFail(view: View?, msg: String?, code: Int) {
                        listener.onRenderFail(view, msg, code)
                    }

                    override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                        listener.onRenderSuccess(view, width, height)
                    }
                })
            }
            (findCachedView(com.solrelix.boost.R.id.j) as FrameLayout).addView(ad.expressAdView)
            (findCachedView(com.solrelix.boost.R.id.f) as ImageView).setOnClickListener { finish() }
        }
    }

    private fun releaseResources() {
        // The caller's listener hears onAdDismissed here; the null checks plus the nulling below
        // make any second call a no-op.
        listener?.run {
            onAdDismissed()
        }
        expressAd?.run {
            setExpressInteractionListener(null)
            destroy()
        }
        expressAd = null
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks a view up once and caches it by id; a null result is stored but looked up again on the
     * next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }
}
