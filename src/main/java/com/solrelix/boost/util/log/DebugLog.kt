/*
 * Sends tagged debug messages on through LogUtil to the Android log.
 */
package com.solrelix.boost.util.log

object DebugLog {

    fun log(tag: String, msg: String) {
        LogUtil.d(tag, msg)
    }
}
