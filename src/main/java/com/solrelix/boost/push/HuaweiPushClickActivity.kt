/*
 * Receives a notification click through UmengNotifyClickActivity's onMessage, reports it, reads
 * the JSON in the "body" extra into PushMessageBody and uses extra["type"] to pick a screen.
 * openTarget() maps the type to an activity through ActivityRouter, opens it, reports an entry
 * event and finishes. If the body cannot be parsed or carries no type, the activity just logs and
 * finishes. PushMessageBody and its nested Behavior mirror the message JSON for Gson, with
 * value-based equals, hashCode and toString.
 */
package com.solrelix.boost.push

import android.content.Intent
import android.os.Bundle
import com.solrelix.boost.service.ActivityRouter
import com.solrelix.boost.statistics.StatReporter
import com.solrelix.boost.statistics.event.StatEvent
import com.solrelix.boost.util.log.DebugLog
import com.frequency.app.core.event.count.CountedEvent
import com.frequency.app.core.event.count.EventCounter
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.umeng.message.UmengNotifyClickActivity

class HuaweiPushClickActivity : UmengNotifyClickActivity() {

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        DebugLog.log("pushHelper", "onMessage:$intent")

        StatReporter.report(StatEvent().apply {
            eventId = "c000_hwts_cli"
        })

        // Extras must be present; the non-null assertion throws when the intent carries none.
        val bundle = intent.extras!!
        bundle.keySet().forEach { key ->
            DebugLog.log("pushHelper", "Extra[key: $key, value: ${intent.getStringExtra(key)}]")
        }

        // Malformed JSON throws and is turned into null here; a missing "body" extra also yields
        // null from Gson.
        val uMessage = try {
            Gson().fromJson(intent.getStringExtra("body"), PushMessageBody::class.java)
        } catch (e: Exception) {
            null
        }

        if (uMessage != null) {
            // For example extra {"type": "2"} gives target 2; a missing type key leaves target
            // null and falls through to the failure path.
            val target = uMessage.getExtra()?.get("type")?.toInt()
            if (target != null) {
                openTarget(target)
                return
            }
        }

        DebugLog.log("pushHelper", "onMessage，解析失败")
        finish()

    }

    private fun openTarget(target: Int) {

        val event = StatEvent().apply {
            eventId = "f000_hwts_gnjm_show"
            label = target.toString()
        }
        StatReporter.report(event)

        // Passed to every resolved screen so it can tell it was entered with new_entry set to 1.
        val bundle = Bundle().also { it.putInt("new_entry", 1) }
        // Types 1, 2 and 3 map to BoostMainActivity, CleanMainActivity and CpuActivity; any other
        // type opens nothing but has still reported the show event above and still finishes.
        val targetActivity = when (target) {
            1 -> {
                ActivityRouter.resolve(this, "BoostMainActivity", -1, "", bundle)
            }
            2 -> {
                ActivityRouter.resolve(this, "CleanMainActivity", -1, "", bundle)
            }
            3 -> {
                ActivityRouter.resolve(this, "CpuActivity", -1, "", bundle)
            }
            else -> {
                null
            }
        }

        if (targetActivity != null) {
            ActivityRouter.open(this, targetActivity)
            // Status is "1" while the ENTER_APP counter is still zero and "2" otherwise; label "3"
            // is sent for every push entry.
            val launchAppStatus = if (EventCounter.getCount(CountedEvent.ENTER_APP) == 0) "1" else "2"
            StatReporter.report(StatEvent().apply {
                eventId = "t000_jr_app"
                label = "3"
                status = launchAppStatus
            })
        }

        finish()
    }

    /**
     * Gson fills these private fields by their serialized names; only extra is readable from
     * outside, and only through the read-only Map type.
     */
    class PushMessageBody {

        @SerializedName("display_type")
        private var disPlayType: String? = null

        @SerializedName("extra")
        private var extra: MutableMap<String, String>? = null

        @SerializedName("msg_id")
        private var msgId: String? = null

        @SerializedName("body")
        private var body: Behavior? = null

        fun getExtra(): Map<String, String>? {
            return extra
        }

        class Behavior {

            /**
             * Combines fields in declaration order with the factor 31, booleans as 1 or 0; with
             * every field at its default the result is 0, and with only play_sound true it steps
             * 1, 31, 961, 29791.
             */
            override fun hashCode(): Int {
                var result = onClickAction?.hashCode() ?: 0
                result = 31 * result + (if (isLightOpen) 1 else 0)
                result = 31 * result + (if (isVibrateOpen) 1 else 0)
                result = 31 * result + (if (isSoundOpen) 1 else 0)
                result = 31 * result + (title?.hashCode() ?: 0)
                result = 31 * result + (text?.hashCode() ?: 0)
                result = 31 * result + (ticker?.hashCode() ?: 0)
                return result
            }

            /**
             * Equal only when all seven mapped fields match, in step with hashCode.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is Behavior) {
                    return false
                }
                return this.onClickAction == other.onClickAction
                        && this.isLightOpen == other.isLightOpen
                        && this.isVibrateOpen == other.isVibrateOpen
                        && this.isSoundOpen == other.isSoundOpen
                        && this.title == other.title
                        && this.text == other.text
                        && this.ticker == other.ticker
            }

            /**
             * Keys absent from the JSON keep these defaults: null strings and false flags.
             */
            @SerializedName("after_open")
            private var onClickAction: String? = null

            @SerializedName("play_lights")
            private var isLightOpen = false

            @SerializedName("play_vibrate")
            private var isVibrateOpen = false

            @SerializedName("play_sound")
            private var isSoundOpen = false

            @SerializedName("title")
            private var title: String? = null

            @SerializedName("text")
            private var text: String? = null

            @SerializedName("ticker")
            private var ticker: String? = null

            override fun toString(): String {
                return "Behavior(onClick=$onClickAction, isLightOpen=$isLightOpen, isVibrateOpen=$isVibrateOpen, isSoundOpen=$isSoundOpen, title=$title, text=$text, ticker=$ticker)"
            }
        }

        override fun toString(): String {
            return "UmengMessageBeanBody(disPlayType=$disPlayType, extra=$extra, msgId=$msgId, body=$body)"
        }

        /**
         * Same 31-based scheme over the four top-level fields, reusing Behavior.hashCode for body.
         */
        override fun hashCode(): Int {
            var result = disPlayType?.hashCode() ?: 0
            result = 31 * result + (extra?.hashCode() ?: 0)
            result = 31 * result + (msgId?.hashCode() ?: 0)
            result = 31 * result + (body?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is PushMessageBody) {
                return false
            }
            return this.disPlayType == other.disPlayType
                    && this.extra == other.extra
                    && this.msgId == other.msgId
                    && this.body == other.body
        }
    }
}
