/*
 * Builds an explicit intent for one of this app's activities and starts it. From an activity it
 * starts it for a result; from any other context it starts it in a new task.
 */
package com.solrelix.boost.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

object ActivityRouter {

    class Target(val intent: Intent, val requestCode: Int)

    /**
     * What [open] needs to start this app's activity [name], named relative to the app's package
     */
    fun resolve(context: Context, name: String, requestCode: Int, from: String, extras: Bundle?): Target {
        /**
         * With package a.b and name ui.Main, this targets a.b.ui.Main.
         */
        val intent = Intent().setClassName(context, "${context.packageName}.$name")
        extras?.let { intent.putExtras(it) }
        /**
         * Added after the extras, so it replaces any "from" value they carry.
         */
        return Target(intent.putExtra("from", from), requestCode)
    }

    fun open(context: Context, target: Target) {
        if (context is Activity) {
            context.startActivityForResult(target.intent, target.requestCode)
        } else {
            context.startActivity(target.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
