/*
 * Reports a statistics event only by logging its id, label and status at debug level.
 */
package com.solrelix.boost.statistics

import com.solrelix.boost.statistics.event.StatEvent
import com.solrelix.boost.util.log.DebugLog

object StatReporter {

    fun report(event: StatEvent) {
        DebugLog.log("StatReporter", "eventId=${event.eventId} label=${event.label} status=${event.status}")
    }
}
